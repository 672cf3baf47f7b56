/*
 * Shared base for the search-result rename and replace handlers: it keeps its own handler
 * disabled, hands out the current server connection, copies location transfer objects and removes
 * selected items from a search result. removeFromSearchResultList checks both the result type and
 * each selected item's type, so one selection may mix result entries and single locations. Only
 * browser elements removed from an ExamSearchResult are reported back, which lets callers notify
 * about changed model elements.
 */
package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.application.search.internal.search.ExamSearchResult;
import de.vw.exam.client.application.search.internal.search.GenericSearchResult;
import de.vw.exam.client.application.search.internal.search.SearchResultLocation;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.search.ui.ISearchResult;

public abstract class AbstractRenameReplaceCommand extends AbstractHandler {

    @Override
    public boolean isEnabled() {
        // Disabled by default; subclasses override this with their own checks on the active search
        // page.
        return false;
    }

    protected static ExamServer getServer() {
        return ExamServerRepo.INSTANCE.get();
    }

    protected static SRImplLocationTO copyImplLocationTO(SRImplLocationTO toCopy) {
        // Copies via EMF's Copier, which duplicates the object together with its contained
        // children, so callers can pass on a copy instead of the instance held by the search
        // result.
        EcoreUtil.Copier c = new EcoreUtil.Copier();
        return (SRImplLocationTO) c.copy(toCopy);
    }

    /**
     * Removes the selected items in {@code selection} from the given {@code searchResult} and
     * returns the removed browser elements.
     */
    protected static List<ModelElementTO> removeFromSearchResultList(ISearchResult searchResult,
            IStructuredSelection selection) {

        List<ModelElementTO> removedElements = new ArrayList<ModelElementTO>();
        // Any other result type offers nothing this method can remove from, so the empty list
        // comes back and the selection is ignored.
        if (!(searchResult instanceof GenericSearchResult))
            return removedElements;

        @SuppressWarnings("rawtypes")
        GenericSearchResult genericSearchResult = (GenericSearchResult) searchResult;
        Iterator<Object> it = selection.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (genericSearchResult instanceof ExamSearchResult && o instanceof BrowserElementTO) {
                ExamSearchResult res = (ExamSearchResult) genericSearchResult;
                BrowserElementTO to = (BrowserElementTO) o;
                res.remove(to);
                removedElements.add(to);
            }

            // Whole result entries are removed without being added to the returned list; only
            // BrowserElementTO removals are reported.
            if (genericSearchResult instanceof SearchResultLocation
                    && o instanceof SRSearchResultLocationTO) {
                SearchResultLocation res = (SearchResultLocation) genericSearchResult;
                SRSearchResultLocationTO to = (SRSearchResultLocationTO) o;
                res.remove(to);
            }

            // A single location is removed by its implementation location id, and its parent entry
            // stays in the result even if it ends up with no locations.
            if (genericSearchResult instanceof SearchResultLocation
                    && o instanceof SRImplLocationTO) {
                SearchResultLocation res = (SearchResultLocation) genericSearchResult;
                SRImplLocationTO to = (SRImplLocationTO) o;
                res.removeLocation(to.getImplLocId());
            }

        }

        return removedElements;
    }

}
