/*
 * Handles the command that replaces the selected string-search matches with an expression the user
 * enters. isEnabled admits only an active StringSearchResultViewPage, which execute relies on when
 * it casts the active page. execute collects the selected locations, shows their counts in
 * StringSearchReplaceDialog, and on confirmation schedules a ReplaceSelectedStringProgressJob with
 * the query's pattern and case sensitivity. That job then does the server work and prunes the
 * result afterwards.
 */
package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.application.search.internal.SearchPlugin;
import de.vw.exam.client.application.search.query.StringSearchQuery;
import de.vw.exam.client.application.search.result.dialog.StringSearchReplaceDialog;
import de.vw.exam.client.application.search.ui.StringSearchResultViewPage;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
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
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This class handles the replacement of the selected string <br>
 * search results with a user given replace expression.
 */
public class ReplaceSelectedStringCommand extends AbstractRenameReplaceCommand {		
		
	@Override
	public boolean isEnabled() {
		final IWorkbenchPart activePart = PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActivePart();
		if (!(activePart instanceof ISearchResultViewPart)) {
			return false;
		}
		final ISearchResultViewPart part = (ISearchResultViewPart) activePart;
		// A part without a view site counts as not ready and keeps the command disabled.
		if (part.getViewSite() == null) {
			return false;
		}
		final ISearchResultPage page = part.getActivePage();
		return page instanceof StringSearchResultViewPage;
	}
	
    @SuppressWarnings("synthetic-access")
	public Object execute(ExecutionEvent event) throws ExecutionException {
    	
        ISelection iSel = HandlerUtil.getCurrentSelection(event);
        // If no selection is available terminate the handler.
        if (!(iSel instanceof IStructuredSelection)) {
            return null;
        }
        final IStructuredSelection selection = (IStructuredSelection) iSel;
        
        // These sets hold distinct locations and distinct element ids; their sizes are the two
        // counts shown in the dialog.
        final Set<SRImplLocationTO> locations = new HashSet<SRImplLocationTO>();
        final Set<String> elements = new HashSet<String>();
        // Get the selected elements of the search result.
        final List<Object> selectedElements = new ArrayList<Object>();
        for (final Iterator<?> iter = selection.iterator(); iter.hasNext();) {
        	final Object next = iter.next();
        	selectedElements.add(next);
			// If we got only the location, this is the impl element.
			if (next instanceof SRImplLocationTO) {
				locations.add(copyImplLocationTO((SRImplLocationTO) next));
			}
            // The top most element is selected. Retrieve all children.
            if (next instanceof SRSearchResultLocationTOImpl) {
            	SRSearchResultLocationTOImpl resultLocation = (SRSearchResultLocationTOImpl)next;
				for (SRImplLocationTO implLocation : resultLocation.getLocation()) {
					locations.add(copyImplLocationTO(implLocation));
				}	
            }
        }
        
        // The element count is derived from the locations, for example three matched locations
        // inside one element give locations.size() 3 and elements.size() 1.
        for (SRImplLocationTO loc : locations) {
        	elements.add(IdUtil.getId(loc.getElementId()));
		}
        
        // This cast assumes the active page is still a StringSearchResultViewPage, the same
        // condition isEnabled checks.
        final StringSearchResultViewPage searchResultViewPage =
                (StringSearchResultViewPage)
                        (NewSearchUI.getSearchResultView().getActivePage());
        StringSearchQuery query = (StringSearchQuery) searchResultViewPage.getResult().getQuery();

        StringSearchReplaceDialog searchReplaceDialog = new StringSearchReplaceDialog(
        		HandlerUtil.getActiveShell(event), query.getQuery().getStringPattern(), locations.size(), elements.size());
        searchReplaceDialog.create();
        // Cancelling the dialog ends the handler before any server contact.
        if (searchReplaceDialog.open() != Window.OK) {
        	return null;
        }

        ExamServer examServer = getServer();
        // Without a server the handler returns an error Status as its result instead of throwing.
        if (examServer == null) {
            return new Status(
                    IStatus.ERROR,
                    SearchPlugin.getDefault().getSymbolicName(),
                    "ReplaceSelectedString cannot be executed because no " +
                            "connection to the EXAM server is available."
            );
        }

        try {
            // The set is copied into a list because the job constructor takes a List.
            final List<SRImplLocationTO> locationList = new ArrayList<SRImplLocationTO>();
            locationList.addAll(locations);

            ReplaceSelectedStringProgressJob job =
                    new ReplaceSelectedStringProgressJob(
                            "ReplaceSelectedString",
                            examServer.search(),
                            query.getQuery().getStringPattern(),
                            searchReplaceDialog.getReplaceExpression(),
                            query.getQuery().isCaseSensitive(),
                            locationList);
            // setUser marks the job as user-initiated in Eclipse, so its progress is shown to the
            // user; the handler returns at once and the replacement runs asynchronously.
            job.setUser(true);
            job.schedule();

            return null;
        } catch (RemoteException e) {
            return new Status(
                    IStatus.ERROR,
                    SearchPlugin.getDefault().getSymbolicName(),
                    "ReplaceSelectedString encountered a problem: "
                            + e.getMessage(),
                    e
            );
        }
    }
}
