/*
 * Subclasses supply getSearchResult and executeQuery, and run wraps them so that a query never
 * reaches the server without a connected ExamServer. The limit, types and scope fields are filled
 * through the setters before run, and subclasses read them when they build their server request.
 * The query's getProjects always names the default EXAM project, which is what SearchQueryCleaner
 * matches when it drops queries of a closed or deleted project.
 */
package de.vw.exam.client.application.search.query;

import de.vw.exam.client.application.search.IExamSearchQuery;
import de.vw.exam.client.application.search.internal.SearchPlugin;
import de.vw.exam.client.application.search.internal.search.ExamSearchResult;
import de.vw.exam.client.application.search.ui.AbstractSearchResultViewPage;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.search.ui.ISearchResultPage;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.PlatformUI;

/**
 * Base class of the queries that run on the EXAM server: takes the server from the repository,
 * reports a missing connection or a server error in the result and the status, and has the
 * result page that shows this query's result refreshed once the query is done.
 */
public abstract class AbstractSearchQuery implements IExamSearchQuery {

    /** maximum number of results, <code>null</code> for no limit */
    protected Integer limit;

    /** the element kinds to search */
    protected List<ElementKind> types = new ArrayList<ElementKind>();

    /** ids of the selected elements or package to search in, empty for all */
    protected EList<String> scope = new BasicEList<String>();

    /**
     * Runs on the search job's thread, so the status is fully decided before the UI refresh below
     * is queued and awaited.
     */
    @Override
    public IStatus run(IProgressMonitor monitor) {
        ExamServer server = ExamServerRepo.INSTANCE.get();
        IStatus status = Status.OK_STATUS;
        // A null or disconnected server skips executeQuery entirely, so the result keeps whatever
        // elements it held before and only gets the error message.
        if (server == null || !server.isConnected()) {
            status = error("No connection to the EXAM server."); //$NON-NLS-1$
        } else {
            try {
                executeQuery(server);
            } catch (ExamException | RemoteException e) {
                // Only these two checked exceptions become an ERROR status here; unchecked
                // exceptions are not caught and leave run before the refresh below.
                status = error(e.getMessage());
            }
        }
        // The search view shows the result when the query starts, so its page is refreshed now.
        PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
            // The search view may not be open, in which case there is no page to refresh and the
            // block does nothing.
            ISearchResultViewPart view = NewSearchUI.getSearchResultView();
            ISearchResultPage page = view == null ? null : view.getActivePage();
            // The comparison is by identity, so only a page showing this query's own result object
            // is refreshed; pages of other queries are left as they are.
            if (page instanceof AbstractSearchResultViewPage
                    && ((AbstractSearchResultViewPage) page).getResult() == getSearchResult()) {
                ((AbstractSearchResultViewPage) page).syncExecRefresh();
            }
        });
        // The status goes back to the search framework, which reports an ERROR status itself; OK
        // is returned whenever executeQuery finished without a caught exception.
        return status;
    }

    /**
     * Writes the message into the result only when it is an ExamSearchResult; results of other
     * types get the message through the returned status alone.
     */
    private IStatus error(String message) {
        if (getSearchResult() instanceof ExamSearchResult) {
            ((ExamSearchResult) getSearchResult()).setMessage(message, false);
        }
        return new Status(IStatus.ERROR, SearchPlugin.PLUGIN_ID, message);
    }

    /**
     * Runs the query on the server and fills the search result.
     */
    protected abstract void executeQuery(ExamServer examServer) throws ExamException, RemoteException;

    @Override
    public String getLabel() {
        // ReferenceSearchQuery appends its own text to this prefix, while ExamReportUsageQuery
        // replaces the label entirely.
        return "Exam Search:"; //$NON-NLS-1$
    }

    @Override
    public boolean canRerun() {
        return true;
    }

    @Override
    public boolean canRunInBackground() {
        return true;
    }

    @Override
    public List<IProject> getProjects() {
        // A one-element list; SearchQueryCleaner removes every query whose list contains the
        // project being closed or deleted, so all these queries go with the default EXAM project.
        return Collections.singletonList(ProjectHelperExam.getDefaultEXAMProject());
    }

    public void setTypes(List<ElementKind> types) {
        // Keeps the caller's list itself, so later changes by the caller are seen in the next
        // query built; ReferenceSearchQuery.getQuery calls addAll on it, so it must not be null
        // there.
        this.types = types;
    }

    public void setLimit(Integer limit) {
        // Null means no limit is sent; ReferenceSearchQuery only copies a non-null value into its
        // request.
        this.limit = limit;
    }

    public void setScope(EList<String> scope) {
        // Keeps the caller's list; an empty list leaves the request's scope empty, and null would
        // fail in ReferenceSearchQuery.getQuery's addAll.
        this.scope = scope;
    }
}
