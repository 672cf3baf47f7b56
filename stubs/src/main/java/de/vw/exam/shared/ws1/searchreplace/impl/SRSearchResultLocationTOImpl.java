// Stand-in for the shared transfer-object library: search hit with locations.
package de.vw.exam.shared.ws1.searchreplace.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;

public class SRSearchResultLocationTOImpl implements SRSearchResultLocationTO {
	private BrowserElementTO element;
	private final EList<SRImplLocationTO> location = new BasicEList<>();

	@Override
	public BrowserElementTO getElement() {
		return element;
	}

	public void setElement(BrowserElementTO element) {
		this.element = element;
	}

	@Override
	public EList<SRImplLocationTO> getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return String.valueOf(element) + location;
	}
}
