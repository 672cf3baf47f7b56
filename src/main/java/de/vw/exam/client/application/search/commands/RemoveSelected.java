/*
 * Handler that deletes the currently selected items from the active search page's result and then
 * refreshes the page. The removal itself is done by
 * AbstractRenameReplaceCommand.removeFromSearchResultList. For location results a second pass
 * drops entries whose last location was just removed, so no empty parent rows remain.
 */
package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.application.search.internal.search.SearchResultLocation;
import de.vw.exam.client.application.search.ui.AbstractSearchResultViewPage;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.ISearchResultPage;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Removes selected items from the current search results page.
 * 
 */
public class RemoveSelected extends AbstractHandler {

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
		if (!(page instanceof AbstractSearchResultViewPage)) {
			return false;
		}

		return true;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The page comes from the search view, not from the event, and must be an
		// AbstractSearchResultViewPage so that it can supply its result and be refreshed.
		ISearchResultPage activePage = NewSearchUI.getSearchResultView().getActivePage();
		if (!(activePage instanceof AbstractSearchResultViewPage)) {
			return null;
		}
		AbstractSearchResultViewPage abstractActivePage = (AbstractSearchResultViewPage) activePage;

		ISearchResult searchResult = abstractActivePage.getResult();
		ISelection iSel = HandlerUtil.getCurrentSelection(event);
		// Without a structured selection there are no items to remove, so the command does
		// nothing.
		if (!(iSel instanceof IStructuredSelection)) {
			return null;
		}
		IStructuredSelection selection = (IStructuredSelection) iSel;

		// The list of removed elements that this returns is not needed here. Only the removal
		// matters.
		AbstractRenameReplaceCommand.removeFromSearchResultList(searchResult, selection);

		// remove entries that have no locations left
		if (searchResult instanceof SearchResultLocation) {
			// Empty entries are gathered first and removed in one call afterwards, so the result
			// is not changed while its elements are being iterated. For example, selecting both
			// locations of an entry that has two locations empties that entry, and it is removed
			// here.
			List<SRSearchResultLocationTO> toRemove = new ArrayList<SRSearchResultLocationTO>();
			for (SRSearchResultLocationTO result : ((SearchResultLocation) searchResult).getElements()) {
				if (result.getLocation().isEmpty()) {
					toRemove.add(result);
				}
			}
			((SearchResultLocation) searchResult).remove(toRemove);
		}

		// Refreshes so the page shows both the removed items and the dropped empty entries.
		abstractActivePage.syncExecRefresh();

		return null;
	}

}
