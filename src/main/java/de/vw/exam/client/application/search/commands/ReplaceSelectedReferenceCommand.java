/*
 * Handler that replaces references found by a reference search. It gathers copies of every
 * implementation location in the selection, looks up the searched element on the server, and lets
 * the user choose a replacing operation and an argument mapping. It then schedules a
 * ReplaceSelectedReferenceProgressJob with those locations. isEnabled reads the selection from the
 * active ReferenceSearchResultViewPage, while execute uses the event's current selection and casts
 * the search view's active page and query to the reference types without checking.
 */
package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.application.search.internal.SearchPlugin;
import de.vw.exam.client.application.search.query.ReferenceSearchQuery;
import de.vw.exam.client.application.search.result.dialog.ReferenceSearchReplaceDialog;
import de.vw.exam.client.application.search.ui.ReferenceSearchResultViewPage;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationSdTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import de.vw.exam.shared.ws1.searchreplace.impl.SRSearchResultLocationTOImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.search.ui.ISearchResultPage;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Replace all selected search-result elements.
 * 
 */
public class ReplaceSelectedReferenceCommand extends AbstractRenameReplaceCommand {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		IStructuredSelection selection = getValidStructuredSelection();
		// A null selection means the active part is not a usable reference search page, which
		// disables the command.
		if (selection == null) {
			return false;
		}

		// Don't allow calls to PythonOperations
		Iterator<?> iter = selection.iterator();
		// Every item must be a location or a result entry; an empty selection skips the loop and
		// leaves the command enabled.
		while (iter.hasNext()) {
			Object next = iter.next();
			// Locations of this subtype are accepted without further checks.
			if (next instanceof SRImplLocationSdTO) {
				continue;
			}
			// Check within SRSearchResultLocationTO
			else if (next instanceof SRSearchResultLocationTOImpl) {
				BrowserElementTO elementTO = ((SRSearchResultLocationTOImpl) next).getElement();
				// An entry whose element is an OperationTO implemented in Python disables the
				// command for the whole selection.
				if (elementTO instanceof OperationTO
				        && ((OperationTO) elementTO).getImplementationType() == ImplementationType.PYTHON) {
					return false;
				}
			} else {
				// Any other kind of selected object disables the command.
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the structured selection of the {@link ReferenceSearchResultViewPage}.
	 * 
	 * @return <code>null</code> if there is no {@link ReferenceSearchResultViewPage} or no
	 *         {@link IStructuredSelection}
	 */
	private static IStructuredSelection getValidStructuredSelection() {
		Object activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if (!(activePart instanceof ISearchResultViewPart)) {
			return null;
		}

		ISearchResultViewPart part = (ISearchResultViewPart) activePart;
		if (part.getViewSite() == null) {
			return null;
		}

		ISearchResultPage page = part.getActivePage();
		if (!(page instanceof ReferenceSearchResultViewPage)) {
			return null;
		}
		ReferenceSearchResultViewPage resultPage = (ReferenceSearchResultViewPage) page;

		// The selection comes from the page itself rather than from the handler context.
		ISelection iSel = resultPage.getSelection();
		if (!(iSel instanceof IStructuredSelection)) {
			return null;
		}
		return (IStructuredSelection) iSel;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection iSel = HandlerUtil.getCurrentSelection(event);
		if (!(iSel instanceof IStructuredSelection)) {
			return null;
		}
		IStructuredSelection selection = (IStructuredSelection) iSel;

		// Get all location of the entire selection
		Set<SRImplLocationTO> locations = new HashSet<SRImplLocationTO>();
		Set<String> elements = new HashSet<String>();
		Iterator<?> iter = selection.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			// A selected location adds a copy of itself, and a selected result entry adds a copy
			// of each of its locations.
			if (next instanceof SRImplLocationTO) {
				locations.add(copyImplLocationTO((SRImplLocationTO) next));
			}
			if (next instanceof SRSearchResultLocationTOImpl) {
				SRSearchResultLocationTOImpl resultLocation = (SRSearchResultLocationTOImpl) next;
				for (SRImplLocationTO implLocation : resultLocation.getLocation()) {
					locations.add(copyImplLocationTO(implLocation));
				}
			}
		}
		// With no locations there is nothing to replace, so the command ends before contacting the
		// server.
		if (locations.isEmpty()) {
			return null;
		}
		for (SRImplLocationTO loc : locations) {
			// Element ids go into a set so the dialog can show how many distinct elements are
			// affected; for example, three locations inside one element give counts of 3 and 1.
			elements.add(IdUtil.getId(loc.getElementId()));
		}

		ExamServer examServer = getServer();
		if (examServer == null) {
			return new Status(IStatus.ERROR, SearchPlugin.getDefault().getSymbolicName(),
			        "ReplaceSelectedReference cannot be executed because no connection to the EXAM server is available."); //$NON-NLS-1$
		}

		// query
		ReferenceSearchResultViewPage page = (ReferenceSearchResultViewPage) NewSearchUI.getSearchResultView()
		        .getActivePage();
		ReferenceSearchQuery query = (ReferenceSearchQuery) page.getResult().getQuery();

		BrowserElementTO elementTO;
		try {
			// Any failure to look up the searched element becomes a logged error status carrying
			// the exception message.
			elementTO = examServer.modeler().findById(query.getQuery().getElementId());
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR, SearchPlugin.getDefault().getSymbolicName(), e.getMessage(), e);
			Log.logger(this).log(status);
			return status;

		}

		// dialog
		ReferenceSearchReplaceDialog referenceReplaceDialog = new ReferenceSearchReplaceDialog(HandlerUtil
		        .getActiveShell(event), elementTO, locations.size(), elements.size());
		// The dialog receives the searched element and the location and element counts; cancelling
		// ends the command.
		referenceReplaceDialog.create();
		if (referenceReplaceDialog.open() != Window.OK) {
			return null;
		}

		try {
			String replacingOperationId = referenceReplaceDialog.getReplacingOperationId();
			List<SRImplLocationTO> locationList = new ArrayList<SRImplLocationTO>();
			locationList.addAll(locations);
			// A confirmed dialog may still return no replacing operation, and then nothing is
			// scheduled.
			if (replacingOperationId == null) {
				return null;
			} else {
				// The job receives the searched element's id, the chosen operation, the argument
				// mapping and a list built from the location set.
				ReplaceSelectedReferenceProgressJob job = new ReplaceSelectedReferenceProgressJob(
						"ReplaceSelectedReference", examServer.search(), query.getQuery().getElementId(),
						replacingOperationId, referenceReplaceDialog.getArgumentMapping(), locationList);
				job.setUser(true);
				job.schedule();
			}

		} catch (RemoteException e) {
			// A RemoteException from getting the search service becomes an error status that
			// carries its message.
			return new Status(IStatus.ERROR, SearchPlugin.getDefault().getSymbolicName(),
			        "ReplaceSelectedReference encountered a problem: " //$NON-NLS-1$
			                + e.getMessage(), e);
		}

		return null;
	}
}
