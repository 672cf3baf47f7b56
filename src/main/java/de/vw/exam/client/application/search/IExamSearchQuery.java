package de.vw.exam.client.application.search;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.search.ui.ISearchQuery;

/**
 * A search query that also exposes the projects it covers.
 */
public interface IExamSearchQuery extends ISearchQuery {

    /**
     * Returns the list of projects of this query.
     */
    List<IProject> getProjects();
}
