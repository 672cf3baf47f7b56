/*
 * Runs a string search, then closes the default project. The query must disappear from the search
 * history, and the Search view must stop showing an AbstractSearchResultViewPage. The project is
 * reopened in finally so other tests find it open.
 */
package de.vw.exam.client.application.search.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.application.search.query.StringSearchQuery;
import de.vw.exam.client.application.search.ui.AbstractSearchResultViewPage;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import java.util.List;
import org.eclipse.core.resources.IProject;
import org.eclipse.search.ui.NewSearchUI;
import org.junit.jupiter.api.Test;

public class SearchQueryCleanerTest {

    @Test
    void closingTheModelProjectRemovesItsSearches() throws Exception {
        StringSearchQuery query = new StringSearchQuery();
        query.setSearchString("door");
        UI.run(() -> NewSearchUI.runQueryInForeground(null, query));
        assertTrue(List.of(NewSearchUI.getQueries()).contains(query));
        IProject project = ProjectHelperExam.getDefaultEXAMProject();
        try {
            project.close(null);
            // An empty run on the UI thread lets work already queued there by the close finish
            // before the checks.
            UI.run(() -> { });
            assertFalse(List.of(NewSearchUI.getQueries()).contains(query));
            assertFalse(UI.sync(() -> NewSearchUI.getSearchResultView().getActivePage()) instanceof AbstractSearchResultViewPage);
        } finally {
            project.open(null);
        }
    }
}
