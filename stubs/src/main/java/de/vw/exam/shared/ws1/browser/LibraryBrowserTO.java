// Stand-in for the shared transfer-object library: libraries in the browser.
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.PackageTO;

public class LibraryBrowserTO extends PackageTO {
}
