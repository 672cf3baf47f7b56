// Stand-in for the client application's browser filter: hides model elements that are not visible.
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class BrowserViewFilter extends ViewerFilter {
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof BrowserElementTO) {
			return ((BrowserElementTO) element).isVisible();
		}
		return element != null;
	}
}
