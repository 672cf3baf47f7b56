package de.vw.exam.client.application.search.internal.search;

import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.search.ui.ISearchQuery;

/**
 * Implementation of search result for Search/Replace based search.
 * 
 */
public class SearchResultLocation extends GenericSearchResult<SRSearchResultLocationTO> {

    /**
     * Creates a new search result.
     * 
     * @param query The query which triggers this result.
     */
    public SearchResultLocation(ISearchQuery query) {
        super(query);
    }

    /**
     * Removes the first (implementation) location with the given id from each result element.
     * 
     * @param locationId id of the location to remove
     */
    public void removeLocation(Integer locationId) {
        // The id is unboxed, so it must not be null. In each result element only the first
        // location with this id is removed, and later duplicates remain.
        for (SRSearchResultLocationTO res : getElements()) 
        {
            // Removal goes through the iterator of the list returned by getLocation.
            for (Iterator<SRImplLocationTO> iter = res.getLocation().iterator(); iter.hasNext();) 
            {
                SRImplLocationTO location = iter.next();

                if (location.getImplLocId() == locationId.intValue()) 
                {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * Returns the first location with this id across all result elements, in list order, or null
     * if none matches.
     */
    public SRImplLocationTO getImplLocation(int id) 
    {
        for (SRSearchResultLocationTO res : getElements()) 
        {
            for (Iterator<SRImplLocationTO> iter = res.getLocation().iterator(); iter.hasNext();) 
            {
                SRImplLocationTO location = iter.next();

                if (location.getImplLocId() == id) 
                {
                    return location;
                }
            }
        }

        return null;
    }

    /**
     * Remove all {@link SRSearchResultLocationTO} result elements with ids contained in the given <code>elementIds</code> set.
     * 
     * @param elementIds The ids of the elements to be removed.
     */
    public void removeByIds(Set<String> elementIds) {
        // Drops whole result elements whose model element id is in the set. The iterator lets the
        // live list change during the loop.
        for (Iterator<SRSearchResultLocationTO> iter = getElements().iterator(); iter.hasNext();) 
        {
            SRSearchResultLocationTO to = iter.next();

            if (elementIds.contains(to.getElement().getId()) ) 
            {
                iter.remove();
            }
        }
        
    }
    
    /**
     * This method return fullname for given object id.
     * @param elementId object id
     * @return the fullname, or an empty string if no element matches
     */
    public String getFullname (final String elementId) {
        // The id goes through IdUtil.getId before the comparison. Only the first match is used.
        final String id = IdUtil.getId(elementId);
        for(final SRSearchResultLocationTO res : getElements()) {
            if(res.getElement().getId().equals(id)) {
                return res.getElement().getFullname().getDisplayText();
            }
        }
        return "";
    }
}
