// Stand-in for the client application's browser helper: reveals and selects a model element in a browser view.
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;

import java.util.LinkedList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;

public final class BrowserTools {
	private BrowserTools() {
	}

	/**
	 * Shows the perspective (if not null) and the view, expands the tree along the element's parent
	 * chain from the model root and selects the element. The element may be a model TO, a hit
	 * location or anything adaptable to IElementTOAdapter. May be called from any thread.
	 *
	 * @return true if the element is selected in the view
	 */
	public static boolean showInBrowserWithAdaption(String perspectiveId, String viewId, Object element) {
		String id = elementId(element);
		ExamServer server = ExamServerRepo.INSTANCE.get();
		if (id == null || server == null) {
			return false;
		}
		LinkedList<Object> path = new LinkedList<>();
		try {
			var modeler = server.modeler();
			for (BrowserElementTO e = modeler.findById(id); e != null; e = modeler.getParent(e)) {
				path.addFirst(e);
			}
		} catch (Exception e) {
			Log.logger(BrowserTools.class).error("Cannot resolve element " + id, e);
			return false;
		}
		if (path.isEmpty()) {
			return false;
		}
		boolean[] shown = { false };
		Display.getDefault().syncExec(() -> shown[0] = reveal(perspectiveId, viewId, new TreePath(path.toArray())));
		return shown[0];
	}

	private static boolean reveal(String perspectiveId, String viewId, TreePath path) {
		if (perspectiveId != null) {
			RCPTools.showPerspective(perspectiveId);
		}
		IViewPart view = RCPTools.showView(viewId);
		if (!(view instanceof IBrowserView)) {
			return false;
		}
		TreeViewer viewer = ((IBrowserView) view).getViewer();
		// Tree items match by element equality (TOs are equal by id).
		for (int i = 1; i < path.getSegmentCount(); i++) {
			viewer.expandToLevel(subPath(path, i), 1);
		}
		viewer.setSelection(new TreeSelection(path), true);
		IStructuredSelection selection = viewer.getStructuredSelection();
		return path.getLastSegment().equals(selection.getFirstElement());
	}

	private static TreePath subPath(TreePath path, int length) {
		Object[] segments = new Object[length];
		for (int i = 0; i < length; i++) {
			segments[i] = path.getSegment(i);
		}
		return new TreePath(segments);
	}

	/** The persistent id of the model element behind the given object, or null. */
	private static String elementId(Object element) {
		if (element instanceof SRImplLocationTO) {
			return IdUtil.getId(((SRImplLocationTO) element).getElementId());
		}
		if (!(element instanceof ObjectTO) && element != null) {
			Object adapter = ExamAdapterManager.getAdapter(element, IElementTOAdapter.class);
			if (adapter instanceof IElementTOAdapter) {
				element = ((IElementTOAdapter) adapter).adapt(element);
			}
		}
		return element instanceof ObjectTO ? IdUtil.getId(((ObjectTO) element).getId()) : null;
	}
}
