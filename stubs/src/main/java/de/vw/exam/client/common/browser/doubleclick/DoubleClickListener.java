// Stand-in for the client application's double-click handling: elements of the listed kinds expand/collapse in place, all others are shown in the model browser.
package de.vw.exam.client.common.browser.doubleclick;

import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Collection;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;

public class DoubleClickListener implements IDoubleClickListener {
	public static final String PERSPECTIVE_ID = "perspective.modeler.nonRestricted";
	public static final String VIEW_ID = "view.modeler.modelbrowser.nonRestricted";

	private final TreeViewer viewer;
	private final Collection<ElementKind> expandKinds;

	public DoubleClickListener(TreeViewer viewer, IWorkbenchPage page, IWorkbenchPartSite site,
			Collection<ElementKind> expandKinds) {
		this.viewer = viewer;
		this.expandKinds = expandKinds;
	}

	@Override
	public void doubleClick(DoubleClickEvent event) {
		Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if (element == null) {
			return;
		}
		if (element instanceof ObjectTO && expandKinds.contains(((ObjectTO) element).getType())) {
			viewer.setExpandedState(element, !viewer.getExpandedState(element));
		} else {
			BrowserTools.showInBrowserWithAdaption(PERSPECTIVE_ID, VIEW_ID, element);
		}
	}
}
