/*
 * Background job that sends one rename request to the server, then logs each returned status and
 * updates the search page. executeOperation makes the replaceName call, and handleResult receives
 * the statuses that the base class extracts and moves all UI work onto the display thread with
 * asyncExec. The selection captured at construction decides which elements are removed from the
 * result and reported as modified, whichever statuses succeeded.
 */
package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.application.search.internal.search.ExamSearchResult;
import de.vw.exam.client.application.search.ui.AbstractSearchResultViewPage;
import de.vw.exam.client.rpc.api.Search;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.Severity;
import de.vw.exam.shared.ws1.searchreplace.SRReplaceNameTO;
import de.vw.exam.shared.ws1.searchreplace.SRStatusReplaceTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.ISearchResultPage;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class RenameSelectedProgressJob extends AbstractReplaceRenameProgressJob {

    /** Contains the data for searching and replacing */
    private final SRReplaceNameTO replaceNameTO;
    /** Contains the selected objects for accessing the corresponding browser elements later */
    protected final IStructuredSelection selection;

    /**
     * Constructor
     * 
     * @param name Name of the Eclipse job.
     * @param searchReplace Instance to call the server operation on.
     * @param replaceNameTO contains the data for replacing and searching
     * @param selection contains the currently selected objects of type {@link BrowserElementTO}
     */
    public RenameSelectedProgressJob(String name, Search searchReplace,
            SRReplaceNameTO replaceNameTO, IStructuredSelection selection) {
        super(name, searchReplace);
        this.replaceNameTO = replaceNameTO;
        this.selection = selection;
    }

    @Override
    protected IStatus handleResult(final List<SRStatusReplaceTO> result) {
        // The page is looked up when the result is handled, not when the job was created, so it is
        // whichever search page is active at that moment.
        ISearchResultPage activePage = NewSearchUI.getSearchResultView().getActivePage();
        if (!(activePage instanceof AbstractSearchResultViewPage)) {
            return null;
        }
        final AbstractSearchResultViewPage abstractActivePage =
                (AbstractSearchResultViewPage) activePage;

        ISearchResult searchResult = abstractActivePage.getResult();
        // Only an ExamSearchResult can map a status component to a full name for logging, so other
        // result types are left untouched.
        if (!(searchResult instanceof ExamSearchResult)) {
            return null;
        }
        final ExamSearchResult examSearchResult = (ExamSearchResult) searchResult;

        Display display = PlatformUI.getWorkbench().getDisplay();

        // asyncExec queues the work on the UI thread and returns at once, so OK is returned before
        // the logging, removal and refresh run.
        display.asyncExec(new Runnable() {

            @Override
            public void run() {
                for (SRStatusReplaceTO status : result) {
                    String elementFullname = examSearchResult.getFullname(status.getComponent());
                    // Any severity other than INFO counts as a failure and is logged as an error
                    // with the element's full name and the server message.
                    if (status.getSeverity() != Severity.INFO) {
                        // error
                        Log.logger(this).error(
                                "Error Renaming Element " + elementFullname + ". "
                                        + status.getMessage());
                    } else {
                        // info
                        Log.logger(this).info(
                                "Renamed Element " + elementFullname + " from "
                                        + status.getOldValue() + " to " + status.getNewValue()
                                        + ". " + status.getMessage());
                    }
                }

                // remove from result
                List<ModelElementTO> elementsRenamed =
                        AbstractRenameReplaceCommand.removeFromSearchResultList(searchResult,
                                selection);
                abstractActivePage.syncExecRefresh();

                // Listeners are notified only when at least one BrowserElementTO was actually
                // removed from the result.
                if (!elementsRenamed.isEmpty()) {
                    ElementChangedNotifier.notifyElementsModified(elementsRenamed);
                }
            }
        });

        return Status.OK_STATUS;
    }

    @Override
    protected int executeOperation() throws RemoteException, ExamException {
        // Passes the prepared request to the server's replaceName and hands the returned int back
        // to the base job unchanged.
        return this.getSearchReplace().replaceName(replaceNameTO);
    }

}
