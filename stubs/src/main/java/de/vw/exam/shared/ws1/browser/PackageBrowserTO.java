// Stand-in for the shared transfer-object library: packages in the browser.
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.PackageTO;

public class PackageBrowserTO extends PackageTO {
}
