/*
 * Asks the server to replace a string pattern, with or without case sensitivity, at chosen
 * implementation locations, then prunes the successfully replaced elements from the active search
 * result. executeOperation forwards the pattern, replacement, flag and locations to replaceString,
 * and handleResult receives the per-location statuses. handleResult reads the search result page
 * that is active when it runs and defers its changes to the UI thread.
 */
package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.application.search.internal.search.SearchResultLocation;
import de.vw.exam.client.application.search.ui.AbstractSearchResultViewPage;
import de.vw.exam.client.rpc.api.Search;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.basetypes.Severity;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRStatusReplaceImplTO;
import de.vw.exam.shared.ws1.searchreplace.SRStatusReplaceTO;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.ISearchResultPage;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.PlatformUI;

/**
 * This Job lets the server replace a string pattern at the selected locations
 * and removes the replaced elements from the active search result.
 */
public class ReplaceSelectedStringProgressJob extends
		AbstractReplaceRenameProgressJob {

    /**
	 * Local reference for a String pattern.
	 */
	private String stringPattern;
    /**
	 * Local reference for a new String value.
	 */
	private String newValue;
	/**
	 * Local reference for the ImplLocationTO list.
	 */
    private List<SRImplLocationTO> locations;
	/**
	 * Boolean for case sensing. 
	 */
    private boolean isCaseSensitive;
	
	/**
	 * The locations list is stored as given, so the caller's list is the one sent to the server.
	 */
	public ReplaceSelectedStringProgressJob(final String name, Search searchReplace, final String stringPattern, final String newValue,
			final boolean isCaseSensitive, final List<SRImplLocationTO> locations) {
		super(name, searchReplace);
		this.stringPattern = stringPattern;
		this.newValue = newValue;
		this.locations = locations;
		this.isCaseSensitive = isCaseSensitive;
	}

	@Override
	protected IStatus handleResult(final List<SRStatusReplaceTO> result) {
		final ISearchResultPage activePage = NewSearchUI.getSearchResultView().getActivePage();
		// If the active page or its result has another type, null is returned and no status is
		// logged or applied.
		if (!(activePage instanceof AbstractSearchResultViewPage)) {
			return null;
		}
		final AbstractSearchResultViewPage abstractActivePage = (AbstractSearchResultViewPage) activePage;
		final ISearchResult searchResult = abstractActivePage.getResult();
		if (!(searchResult instanceof SearchResultLocation)) {
			return null;
		}
		final SearchResultLocation stringSearchResult = (SearchResultLocation) searchResult;

		// The work is queued for the display thread, so OK_STATUS is returned before the search
		// result changes.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				Set<String> elementsToRemove = new HashSet<String>();
				for (SRStatusReplaceTO status : result) {
					// Resolve the fullname of the selected element.
					final String elementFullname = stringSearchResult.getFullname(status.getComponent());
					if (status.getSeverity() != Severity.INFO) {
						String pos = "";
						if (status instanceof SRStatusReplaceImplTO) {
							SRImplLocationTO implLoc= stringSearchResult.getImplLocation(((SRStatusReplaceImplTO) status).getImplLocId());
							pos = String.format("at line %1$d and position %2$d. ", implLoc.getIndex().getLine(), implLoc.getIndex().getPosition());
						}
						Log.logger(this)
						.error("Error Replacing String in Element " + elementFullname + " " + pos + status.getMessage());
						continue;
					}						
					// Remove element from the searchResult.
					if (status instanceof SRStatusReplaceImplTO) {
						elementsToRemove.add(IdUtil.getId(status.getComponent()));
						Log.logger(this)
								.info("Replaced String in Element " + elementFullname + " from " + status.getOldValue() + " to " + status.getNewValue() + ". " + status.getMessage());
 					}
				}
				// The id set collapses repeated components, so each is removed once before the
				// page refresh.
				stringSearchResult.removeByIds(elementsToRemove);
				abstractActivePage.syncExecRefresh();
			}
		});
		return Status.OK_STATUS;
	}

	/**
	 * Call the server to execute this job
	 * @throws RemoteException 
	 * @throws ExamException 
	 */
	@Override
	protected int executeOperation() throws RemoteException, ExamException {
		// The stored values are forwarded unchanged, and the int result of replaceString is what
		// this hook returns.
		return getSearchReplace().replaceString(stringPattern, newValue, isCaseSensitive, locations);
	}
}
