// Stand-in for the shared transfer-object library: package-like elements.
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;

public class PackageTO extends BrowserElementTO {
}
