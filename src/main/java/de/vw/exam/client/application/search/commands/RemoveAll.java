/*
 * Handler that clears every element from the result shown on the active search page and then
 * redraws that page. isEnabled checks the workbench's active part, while execute reads the search
 * view's active page, and both require an AbstractSearchResultViewPage.
 */
package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.application.search.internal.search.GenericSearchResult;
import de.vw.exam.client.application.search.ui.AbstractSearchResultViewPage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.ISearchResultPage;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.PlatformUI;

/**
 * Remove all elements from the current search result page.
 * 
 */
public class RemoveAll extends AbstractHandler {

	@Override
	public boolean isEnabled() {
		Object activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
		        .getActivePart();

		if (!(activePart instanceof ISearchResultViewPart)) {
			return false;
		}

		ISearchResultViewPart part = (ISearchResultViewPart) activePart;
		// A part with no view site keeps the command disabled.
		if (part.getViewSite() == null) {
			return false;
		}

		ISearchResultPage page = part.getActivePage();
		if (!(page instanceof AbstractSearchResultViewPage)) {
			return false;
		}

		return true;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISearchResultPage activePage = NewSearchUI.getSearchResultView().getActivePage();
		if (!(activePage instanceof AbstractSearchResultViewPage)) {
			return null;
		}

		AbstractSearchResultViewPage abstractActivePage = (AbstractSearchResultViewPage) activePage;

		ISearchResult searchResult = abstractActivePage.getResult();
		// Results of other types are left as they are: nothing is cleared and no refresh happens.
		if (!(searchResult instanceof GenericSearchResult)) {
			return null;
		}

		@SuppressWarnings("rawtypes")
		GenericSearchResult genericSearchResult = (GenericSearchResult) searchResult;
		genericSearchResult.removeAll();

		// Refreshes the page so its viewer stops showing the cleared elements.
		abstractActivePage.syncExecRefresh();

		return null;
	}
}
