/*
 * Platform adapter factory for search view objects. Requests for IWorkbenchAdapter or
 * IFilteredWorkbenchAdapter on search results and result entries all get one shared
 * ExamSearchResultWorkbenchAdapter. Result entries also adapt to IElementTOAdapter to reach their
 * model element, and the workspace adapts to the workbench undo context. All three adapters are
 * created once per factory and reused; any other pairing yields null.
 */
package de.vw.exam.client.application.search.internal.search.adapter;

import de.vw.exam.client.application.search.internal.search.GenericSearchResult;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * This class is used to adapt Search elements (nodes of the content model) to generic eclipse elements.
 * 
 * 
 */
public class SearchAdapterFactory implements IAdapterFactory {

    private final IWorkbenchAdapter examSearchResultAdapter = new ExamSearchResultWorkbenchAdapter();

    private final IElementTOAdapter elementTOAdapter = new SearchResultElementTOAdapter();

    /**
     * Read when the factory is constructed; PlatformUI.getWorkbench throws if the workbench has
     * not been created yet.
     */
    private final IUndoContext workspaceUndoContext = PlatformUI.getWorkbench().getOperationSupport().getUndoContext();

    public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) 
    {
        // The same adapter answers both interface requests, since ExamSearchResultWorkbenchAdapter
        // extends the filterable base adapter.
        if ((adapterType == IWorkbenchAdapter.class) || (adapterType == IFilteredWorkbenchAdapter.class)) 
        {
            if (adaptableObject instanceof GenericSearchResult) 
            {
                return examSearchResultAdapter;
            }

            if (adaptableObject instanceof SRSearchResultLocationTO) 
            {
                return examSearchResultAdapter;
            }
            
        }

        if ((adapterType == IElementTOAdapter.class) && (adaptableObject instanceof SRSearchResultLocationTO)) 
        {
            return elementTOAdapter;
        }

        if (adaptableObject instanceof IWorkspace && IUndoContext.class.equals(adapterType)) 
        {
            return workspaceUndoContext;
        }

        return null;
    }

    @SuppressWarnings("rawtypes")
    public Class[] getAdapterList() 
    {
        // Advertises the adapter types to the adapter manager.
        return new Class[] {IWorkbenchAdapter.class, IElementTOAdapter.class, IUndoContext.class};
    }

}
