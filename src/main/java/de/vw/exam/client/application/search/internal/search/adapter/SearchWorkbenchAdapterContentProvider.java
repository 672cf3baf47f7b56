/*
 * Tree content provider for the search view, built on the browser content provider and created
 * with an empty set of element kinds. Result entries are expanded through their plain workbench
 * adapter into their locations. Other elements are expanded through their filtered adapter, again
 * with an empty kind set.
 */
package de.vw.exam.client.application.search.internal.search.adapter;

import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;
import de.vw.exam.client.common.adapter.IWorkspaceRootAdapter;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterContentProvider;
import de.vw.exam.client.utilities.util.util.PerformMeasureUtil;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;

import java.util.Collections;

import org.eclipse.ui.model.IWorkbenchAdapter;

public class SearchWorkbenchAdapterContentProvider extends BrowserWorkbenchAdapterContentProvider 
{
	/**
	 * Creates the content provider with an empty set of element kinds.
	 */
	public SearchWorkbenchAdapterContentProvider() 
	{
		super(Collections.EMPTY_SET, false);
	}
	
	@Override
    public boolean hasChildren(Object element) 
    {
	    // A result entry always reports children, even after all its locations have been removed,
	    // so it keeps its expand control.
	    if (element instanceof SRSearchResultLocationTO) 
	    {
	        return true;
	    }
	    
	    if (element instanceof ModelElementTO) 
	    {
	        ElementKind kind = ((ModelElementTO)element).getType();
	        // Other model elements decide by kind through ElementKindUtil, without fetching their
	        // children.
	        return ElementKindUtil.hasChildrenTO(kind);
	    }
	    
		return false;
	}
	
    @Override
    public Object[] getChildren(Object element)
    {
        if (element instanceof SRSearchResultLocationTO) 
        {
            IWorkbenchAdapter workbenchAdapter = getAdapter(element);
            // A result entry with no workbench adapter stops expansion with a RuntimeException
            // naming the element class.
            if (workbenchAdapter == null) 
            {
                throw new RuntimeException("no adapter found for "
                        + element.getClass());
            }
            return workbenchAdapter.getChildren(element);
        }
        
        // Starts a measurement labeled "Expand Browser"; workspace-root adapters get the
        // four-argument call with both flags false, and other adapters get the two-argument call.
        PerformMeasureUtil.start("Expand Browser");
        IFilteredWorkbenchAdapter adapter = (IFilteredWorkbenchAdapter) getAdapter(element);
        return (adapter instanceof IWorkspaceRootAdapter) ?
        	((IWorkspaceRootAdapter) adapter).getChildren(element, Collections.EMPTY_SET, false, false) :
        	adapter.getChildren(element, Collections.EMPTY_SET);
    }
}
