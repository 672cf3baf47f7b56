// Stand-in for the shared transfer-object library: search hit with locations.
package de.vw.exam.shared.ws1.searchreplace;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;

/** An element with the locations inside it where a search matched. */
public interface SRSearchResultLocationTO {
	BrowserElementTO getElement();

	EList<SRImplLocationTO> getLocation();
}
