/*
 * Handler that renames the selected elements of a named search. It asks the user for a replacement
 * expression and builds a rename request from the query's name pattern, case sensitivity and regex
 * flag plus the selected element ids. The request then runs as a background
 * RenameSelectedProgressJob. The command is enabled only when the active search page is an
 * ExamSearchResultViewPage whose query is an ExamNamedQuery, and execute relies on this when it
 * casts the page and the query without checking.
 */
package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.application.search.internal.SearchPlugin;
import de.vw.exam.client.application.search.internal.search.query.ExamNamedQuery;
import de.vw.exam.client.application.search.result.dialog.ExamSearchReplaceDialog;
import de.vw.exam.client.application.search.ui.ExamSearchResultViewPage;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRReplaceNameTO;
import de.vw.exam.shared.ws1.searchreplace.SearchReplaceMeta;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
 * Renames all selected search-result elements.
 * 
 */
public class RenameSelectedCommand extends AbstractRenameReplaceCommand {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		Object activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if (!(activePart instanceof ISearchResultViewPart)) {
			return false;
		}

		ISearchResultViewPart part = (ISearchResultViewPart) activePart;
		if (part.getViewSite() == null) {
			return false;
		}

		ISearchResultPage page = part.getActivePage();
		// Both conditions are needed: the page type gives access to the result, and the query type
		// supplies the name pattern that execute uses.
		if (page instanceof ExamSearchResultViewPage
		        && ((ExamSearchResultViewPage) page).getResult().getQuery() instanceof ExamNamedQuery) {
			return true;
		}

		return false;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection iSel = HandlerUtil.getCurrentSelection(event);
		if (!(iSel instanceof IStructuredSelection)) {
			return null;
		}
		IStructuredSelection selection = (IStructuredSelection) iSel;

		ExamSearchResultViewPage searchResultViewPage = (ExamSearchResultViewPage) NewSearchUI.getSearchResultView()
		        .getActivePage();
		ExamNamedQuery query = (ExamNamedQuery) searchResultViewPage.getResult().getQuery();

		// dialog
		ExamSearchReplaceDialog searchReplaceDialog = new ExamSearchReplaceDialog(HandlerUtil.getActiveShell(event),
		        query.getQuery().getNamePattern(), selection.size(), query.getQuery().isRegularExpr());
		// The dialog is given the query's name pattern, the number of selected items and the regex
		// flag; cancelling ends the command without contacting the server.
		searchReplaceDialog.create();
		if (searchReplaceDialog.open() != Window.OK) {
			return null;
		}
		ExamServer examServer = getServer();
		// With no server connection an error status is returned instead of scheduling the job.
		if (examServer == null) {
			return new Status(IStatus.ERROR, SearchPlugin.getDefault().getSymbolicName(),
			        "RenameSelected cannot be executed because no connection to the EXAM server is available.");
		}
		try {
			List<String> ids = new ArrayList<String>();
			// Every selected item is expected to be a BrowserElementTO, and its id is how the
			// rename request identifies the element.
			Iterator<BrowserElementTO> iter = selection.iterator();
			while (iter.hasNext()) {
				ids.add(iter.next().getId());
			}
			SRReplaceNameTO replaceNameTO = SearchReplaceMeta.FACTORY.createSRReplaceNameTO();
			replaceNameTO.getElementId().addAll(ids);
			replaceNameTO.setNamePattern(query.getQuery().getNamePattern());
			// Only the replacement comes from the dialog; the pattern, case sensitivity and regex
			// flag are copied from the original query.
			replaceNameTO.setReplacePattern(searchReplaceDialog.getReplaceExpression());
			replaceNameTO.setCaseSensitive(query.getQuery().isCaseSensitive());
			replaceNameTO.setRegularExpr(query.getQuery().isRegularExpr());

			RenameSelectedProgressJob job = new RenameSelectedProgressJob("Rename", examServer.search(), replaceNameTO,
			        selection);
			// Marked as a user job and scheduled in the background, so the command returns before
			// the rename finishes and the job handles the results.
			job.setUser(true);
			job.schedule();

		} catch (RemoteException e) {
			return new Status(IStatus.ERROR, SearchPlugin.getDefault().getSymbolicName(), "RenameSelected encountered a problem: " //$NON-NLS-1$
			        + e.getMessage(), e);
		}

		return null;
	}

}
