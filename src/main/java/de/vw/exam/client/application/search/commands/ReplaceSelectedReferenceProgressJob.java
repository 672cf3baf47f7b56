/*
 * Asks the server to replace references at chosen implementation locations, then prunes the
 * successfully replaced elements from the search result currently shown. executeOperation passes
 * the stored operation ids, mapped arguments and locations to replaceReference, and handleResult
 * receives the per-location statuses. handleResult works against whichever search result page is
 * active when it runs, not necessarily the page the job was started from, and it defers all
 * changes to the UI thread.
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
import de.vw.exam.shared.ws1.searchreplace.SRMappedArgumentTO;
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
 * This Job lets the server replace the selected references and removes
 * the replaced elements from the active search result.
 */
public class ReplaceSelectedReferenceProgressJob extends
		AbstractReplaceRenameProgressJob {

    /**
	 * Local reference for the oldOpId.
	 */
	private String oldOpId;
    /**
	 * Local reference for the opId.
	 */
	private String opId;
	/**
	 * Local reference for the args.
	 */
	private List<SRMappedArgumentTO> args;
	/**
	 * Local reference for the ImplLocationTO list.
	 */
    private List<SRImplLocationTO> locations;
	
	/**
	 * The lists are kept by reference, so later changes by the caller to args or locations would
	 * reach the server call made in executeOperation.
	 */
	public ReplaceSelectedReferenceProgressJob(final String name, Search searchReplace, final String oldOpId, final String opId, 
			final List<SRMappedArgumentTO> args, final List<SRImplLocationTO> locations) {
		super(name, searchReplace);
		this.oldOpId = oldOpId;
		this.opId = opId;
		this.locations = locations;
		this.args = args;
	}

	@Override
	protected IStatus handleResult(final List<SRStatusReplaceTO> result) {
		final ISearchResultPage activePage = NewSearchUI.getSearchResultView().getActivePage();
		// When the active page is not an AbstractSearchResultViewPage holding a
		// SearchResultLocation, handleResult returns null and leaves every status unlogged and the
		// result untouched.
		if (!(activePage instanceof AbstractSearchResultViewPage)) {
			return null;
		}
		final AbstractSearchResultViewPage abstractActivePage = (AbstractSearchResultViewPage) activePage;
		final ISearchResult searchResult = abstractActivePage.getResult();
		if (!(searchResult instanceof SearchResultLocation)) {
			return null;
		}
		final SearchResultLocation referenceSearchResult = (SearchResultLocation) searchResult;

		// The Runnable runs later on the display thread, so OK_STATUS is returned before any
		// element is removed or any status is logged.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				/**
				 * Retrieve results to remove from search results.
				 */
				Set<String> elementsToRemove = new HashSet<String>();
				for (SRStatusReplaceTO status : result) {
					// Resolve the fullname of the selected element.
					final String elementFullname = referenceSearchResult.getFullname(status.getComponent());
					// Any severity other than INFO is logged as an error and the element stays in
					// the result; for an SRStatusReplaceImplTO the message also names the element
					// id of its location, for example " at local id 42. ".
					if (status.getSeverity() != Severity.INFO) {
						String pos = "";
						if (status instanceof SRStatusReplaceImplTO) {
							SRImplLocationTO implLoc= referenceSearchResult.getImplLocation(((SRStatusReplaceImplTO) status).getImplLocId());
							pos = String.format(" at local id %1$s. ", implLoc.getElementId());
						}
						Log.logger(this)
						.error("Error Replacing Reference in Element " + elementFullname + pos + status.getMessage());
						continue;
					}
					// Remove element from the searchResult.
					if (status instanceof SRStatusReplaceImplTO) {
						elementsToRemove.add(IdUtil.getId(status.getComponent()));
						Log.logger(this)
								.info("Replaced Reference in Element " + elementFullname+ " from " + status.getOldValue() + " to " + status.getNewValue() + ". " + status.getMessage());
					}
				}
				// Removal happens once for the collected id set, so several statuses for the same
				// component remove it a single time, and the page is refreshed afterwards.
				referenceSearchResult.removeByIds(elementsToRemove);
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
		return getSearchReplace().replaceReference(oldOpId, opId, args, locations);
	}
}
