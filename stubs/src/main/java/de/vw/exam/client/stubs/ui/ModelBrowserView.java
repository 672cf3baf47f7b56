// Stand-in for the client application's model browser view: the model tree from the server, rooted at the model root.
package de.vw.exam.client.stubs.ui;

import de.vw.exam.client.common.browser.AbstractBrowserView;
import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterContentProvider;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.common.ui.browser.IBrowserView;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.notifications.ElementChangedEvent;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.ElementsChangedEvent;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Log;

import java.util.Collections;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class ModelBrowserView extends AbstractBrowserView implements IBrowserView, ITabbedPropertySheetPageContributor {
	public static final String ID = "view.modeler.modelbrowser.nonRestricted";
	public static final String CONTRIBUTOR_ID = "de.vw.exam.client.properties.browsercontribution";
	/** Context activated while this view is active; it carries the Esc binding. */
	public static final String CONTEXT_ID = "de.vw.exam.client.stubs.ui.modelBrowserContext";

	private final IElementChangedListener changeListener = new IElementChangedListener() {
		public void elementCreated(ElementChangedEvent event) {
			refresh();
		}

		public void elementDeleted(ElementChangedEvent event) {
			refresh();
		}

		public void elementModified(ElementChangedEvent event) {
			refresh();
		}

		public void elementDetailsModified(ElementChangedEvent event) {
			refresh();
		}

		public void elementContentsModified(ElementChangedEvent event) {
			refresh();
		}

		public void elementOverlayChanged(ElementsChangedEvent event) {
			refresh();
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		// The model project must exist: the FSN engines look for the root item named like it.
		ProjectHelperExam.getDefaultEXAMProject();
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setUseHashlookup(true);
		viewer.setContentProvider(new BrowserWorkbenchAdapterContentProvider(Collections.emptySet(), false));
		viewer.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider());
		viewer.addFilter(viewFilter);
		viewer.setInput(new Object[] { loadRoot() });
		getSite().setSelectionProvider(viewer);

		MenuManager menu = new MenuManager("#PopupMenu");
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);

		getSite().getService(IContextService.class).activateContext(CONTEXT_ID);
		ElementChangedNotifier.addElementChangedListener(changeListener);
	}

	private Object loadRoot() {
		try {
			ExamServer server = ExamServerRepo.INSTANCE.get();
			Object root = server == null ? null : server.modeler().getRoot();
			if (root != null) {
				return root;
			}
		} catch (Exception e) {
			Log.logger(this).error("Cannot load the model root", e);
		}
		return "<no model server>";
	}

	/** Refreshes the tree keeping expanded items (later on the UI thread when called from another thread). */
	public void refresh() {
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		Display display = viewer.getControl().getDisplay();
		if (Display.getCurrent() == display) {
			viewer.refresh();
		} else {
			display.asyncExec(() -> {
				if (!viewer.getControl().isDisposed()) {
					viewer.refresh();
				}
			});
		}
	}

	@Override
	public void dispose() {
		ElementChangedNotifier.removeElementChangedListener(changeListener);
		super.dispose();
	}

	@Override
	public String getContributorId() {
		return CONTRIBUTOR_ID;
	}

	@Override
	public <T> T getAdapter(Class<T> type) {
		if (type == IPropertySheetPage.class) {
			return type.cast(new ExamTabbedPropertySheetPage(this));
		}
		return super.getAdapter(type);
	}
}
