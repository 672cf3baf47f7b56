// Stand-in for the client application's base class of its browser views: a view holding a TreeViewer and a view filter.
package de.vw.exam.client.common.browser;

import de.vw.exam.client.common.ui.browser.BrowserViewFilter;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractBrowserView extends ViewPart {
	protected TreeViewer viewer;
	protected final BrowserViewFilter viewFilter = new BrowserViewFilter();

	public TreeViewer getViewer() {
		return viewer;
	}

	public BrowserViewFilter getViewFilter() {
		return viewFilter;
	}

	@Override
	public void setFocus() {
		if (viewer != null) {
			viewer.getControl().setFocus();
		}
	}
}
