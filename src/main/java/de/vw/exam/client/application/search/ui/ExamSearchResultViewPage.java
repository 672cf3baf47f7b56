/*
 * Shows search results as a tree and keeps them in step with model changes. createControl replaces
 * the page's own double-click handling with a DoubleClickListener and registers with
 * ElementChangedNotifier, and dispose unregisters. Delete and modify events work on a copy of the
 * result list, remove or update the matching entry, and pass the copy to syncExecRefresh. Create,
 * details, contents and overlay events are ignored.
 */
package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.common.browser.doubleclick.DoubleClickListener;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.notifications.ElementChangedEvent;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.ElementsChangedEvent;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.BrowserObjectTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * View for giving Search-Results. Searchresults are listed as tree.
 * 
 */
public class ExamSearchResultViewPage extends AbstractSearchResultViewPage implements IElementChangedListener {

	/**
	 * Re-publishes the tree viewer's selection under its own identity. selectionChanged forwards
	 * events only if the caller has hooked the adapter up to a selection source.
	 */
	protected static class SelectionProviderAdapter implements ISelectionProvider, ISelectionChangedListener {
		private final List<ISelectionChangedListener> fListeners = new ArrayList<ISelectionChangedListener>();
		private final TreeViewer viewer;

		public SelectionProviderAdapter(TreeViewer viewer) {
			this.viewer = viewer;
		}

		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			this.fListeners.add(listener);
		}

		public ISelection getSelection() {
			return this.viewer.getSelection();
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			this.fListeners.remove(listener);
		}

		public void setSelection(ISelection selection) {
			this.viewer.setSelection(selection);
		}

		public void selectionChanged(SelectionChangedEvent event) {
			// The wrapped event keeps the selection but names this adapter as its source.
			SelectionChangedEvent wrappedEvent = new SelectionChangedEvent(this, event.getSelection());
			for (ISelectionChangedListener listener : this.fListeners) {
				listener.selectionChanged(wrappedEvent);
			}
		}
	}

	/**
	 * @see de.vw.exam.client.application.search.ui.AbstractSearchResultViewPage#getID()
	 */
	@Override
	public String getID() {
		return "de.exam.ExamSearchResultViewPage";
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The page's own handler is removed first so a double-click does not run both handlers.
		this.viewer.removeDoubleClickListener(this);
		IWorkbenchPage page = this.getSite().getPage();
		IWorkbenchPart activePart = page.getActivePart();
		// With no active part, no double-click handler is installed at all.
		if (activePart != null) {
			DoubleClickListener dbc = new DoubleClickListener(this.viewer, page, activePart.getSite(),
					new ArrayList<>());
			this.viewer.addDoubleClickListener(dbc);
		}
		// Paired with the removal in dispose, so the notifier does not keep calling a disposed
		// page.
		ElementChangedNotifier.addElementChangedListener(this);
	}

	@Override
	public void dispose() {
		ElementChangedNotifier.removeElementChangedListener(this);
		super.dispose();
	}

	public void elementCreated(ElementChangedEvent event) {
		// Nothing to do
	}

	/**
	 * Removes every entry whose id matches, not just the first, and refreshes only if something
	 * was removed.
	 */
	public void elementDeleted(ElementChangedEvent event) {
		if (this.result == null) {
			return;
		}
		List<BrowserObjectTO> elements = new ArrayList<BrowserObjectTO>(this.result.getElements());
		ListIterator<BrowserObjectTO> it = elements.listIterator();
		boolean modified = false;
		while (it.hasNext()) {
			BrowserObjectTO item = it.next();
			if (item.getId().equals(event.getAffectedElement().getId())) {
				modified = true;
				it.remove();
			}
		}
		if (modified) {
			syncExecRefresh(elements);
		}
	}

	/**
	 * Updates only the first BrowserElementTO with the affected id. The ArrayList copy is shallow,
	 * so matched is the same object held in the result.
	 */
	public void elementModified(ElementChangedEvent event) {
		if (this.result == null) {
			return;
		}
		ModelElementTO e = event.getAffectedElement();
		List<BrowserObjectTO> elements = new ArrayList<BrowserObjectTO>(this.result.getElements());
		ListIterator<BrowserObjectTO> it = elements.listIterator();
		BrowserElementTO matched = null;
		while (it.hasNext()) {
			BrowserObjectTO item = it.next();
			if (item instanceof BrowserElementTO && item.getId().equals(e.getId())) {
				matched = (BrowserElementTO) item;
				break;
			}
		}
		if (matched != null) {
			ExamServer s = ExamServerRepo.INSTANCE.get();
			// With no connected server, or no element found by id, the entry stays as it was and
			// no refresh runs.
			if (s == null || !s.isConnected()) {
				return;
			}
			try {
				BrowserElementTO found = s.modeler().findById(e.getId());
				if (found == null) {
					return;
				}
				matched.setFullname(NameUtil.copy(found.getFullname()));
				matched.setIconStereotypeId(found.getIconStereotypeId());
				matched.setName(NameUtil.copy(found.getName()));
				matched.setType(found.getType());
				matched.setVisible(found.isVisible());
			} catch (Exception ex) {
				// A failure while fetching or copying is logged, and the refresh below still runs
				// with whatever was already set.
				Log.logger(this).error("Refresh Modified Element In SearchView", ex);
			}
			syncExecRefresh(elements);
		}
	}

	public void elementDetailsModified(ElementChangedEvent event) {
		// Do nothing
	}

	public void elementContentsModified(ElementChangedEvent event) {
		// Do nothing
	}

	public void elementOverlayChanged(ElementsChangedEvent event) {
		// Do nothing
	}
}
