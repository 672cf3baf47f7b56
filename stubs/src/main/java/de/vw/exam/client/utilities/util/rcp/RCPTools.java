// Stand-in for the client application's workbench helper: perspectives, views and help for the active window.
package de.vw.exam.client.utilities.util.rcp;

import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public final class RCPTools {
	private RCPTools() {
	}

	/** The active window, or the first one when none is active (e.g. while a dialog has the focus). Call on the UI thread. */
	private static IWorkbenchWindow getWindow() {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
		if (window == null && wb.getWorkbenchWindowCount() > 0) {
			window = wb.getWorkbenchWindows()[0];
		}
		return window;
	}

	private static IWorkbenchPage getPage() {
		IWorkbenchWindow window = getWindow();
		return window == null ? null : window.getActivePage();
	}

	public static IWorkbenchPage showPerspective(String perspectiveId) {
		IWorkbenchWindow window = getWindow();
		if (window == null) {
			return null;
		}
		try {
			return PlatformUI.getWorkbench().showPerspective(perspectiveId, window);
		} catch (WorkbenchException e) {
			Log.logger(RCPTools.class).error("Cannot show perspective " + perspectiveId, e);
			return null;
		}
	}

	public static IPerspectiveDescriptor getActivePerspective() {
		IWorkbenchPage page = getPage();
		return page == null ? null : page.getPerspective();
	}

	/** Shows and activates the view; null if it cannot be opened. */
	public static IViewPart showView(String viewId) {
		IWorkbenchPage page = getPage();
		if (page == null) {
			return null;
		}
		try {
			return page.showView(viewId);
		} catch (PartInitException e) {
			Log.logger(RCPTools.class).error("Cannot show view " + viewId, e);
			return null;
		}
	}

	/** The view if it is in the active page, without opening it; restore=true creates its part if it was not yet created. */
	public static IViewPart getView(String viewId, boolean restore) {
		IWorkbenchPage page = getPage();
		IViewReference ref = page == null ? null : page.findViewReference(viewId);
		return ref == null ? null : ref.getView(restore);
	}

	/** Registers a help context named after the owner's class, e.g. de.vw.exam.client.stubs.ExamSearchPage. */
	public static void setExamHelp(Control control, Object owner) {
		if (control != null && !control.isDisposed() && PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control,
					"de.vw.exam.client.stubs." + owner.getClass().getSimpleName());
		}
	}
}
