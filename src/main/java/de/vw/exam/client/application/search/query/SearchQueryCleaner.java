/*
 * A single enum instance reacts to a project being closed or deleted by dropping the EXAM searches
 * that belong to it. It walks all queries known to the search UI, keeps those that are
 * IExamSearchQuery and list the project in getProjects, and queues their removal on the UI thread
 * without waiting for it. Queries of other types, or EXAM queries naming other projects, stay in
 * the view.
 */
package de.vw.exam.client.application.search.query;

import de.vw.exam.client.application.search.IExamSearchQuery;
import de.vw.exam.client.utilities.util.project.IProjectLifecycleListener;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.core.resources.IProject;
import org.eclipse.search2.internal.ui.InternalSearchUI;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.PlatformUI;

/**
 * Removes the searches of a model project from the search view when that project is closed or
 * deleted.
 */
public enum SearchQueryCleaner implements IProjectLifecycleListener {
    INSTANCE;

    @Override
    public void projectClosed(IProject project) {
        removeQueries(project);
    }

    @Override
    public void projectDeleted(IProject project) {
        removeQueries(project);
    }

    /** Collects the queries while the project is still open; the search view removes them on the UI thread. */
    private static void removeQueries(IProject project) {
        // A separate list is filled first so the removal never touches the collection being
        // iterated.
        List<ISearchQuery> queries = new ArrayList<>();
        for (ISearchQuery query : NewSearchUI.getQueries()) {
            // Every AbstractSearchQuery reports the default EXAM project, so all of them match
            // when that project is closed or deleted.
            if (query instanceof IExamSearchQuery && ((IExamSearchQuery) query).getProjects().contains(project)) {
                queries.add(query);
            }
        }
        // The removal is queued with asyncExec, so the listener returns at once and the queries
        // vanish from the view only when the UI thread runs this.
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> queries.forEach(InternalSearchUI.getInstance()::removeQuery));
    }
}
