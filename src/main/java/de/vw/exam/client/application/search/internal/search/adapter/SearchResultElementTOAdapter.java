/*
 * Maps a search result entry to the model element it was found in, so code that works on model
 * elements can act on search hits; any other object yields null.
 */
package de.vw.exam.client.application.search.internal.search.adapter;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;

/**
 * Finds the {@link ModelElementTO ModelElementTO} of {@link SRSearchResultLocationTO} search results.
 * 
 * 
 */
public class SearchResultElementTOAdapter implements IElementTOAdapter 
{
	
    public ModelElementTO adapt(Object element) 
    {
        if (element instanceof SRSearchResultLocationTO) 
        {
            SRSearchResultLocationTO res = (SRSearchResultLocationTO)element;
            return res.getElement();
        }
        
        return null;
    }
    
}
