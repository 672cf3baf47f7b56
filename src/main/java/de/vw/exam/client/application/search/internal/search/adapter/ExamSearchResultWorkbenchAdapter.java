/*
 * Gives the search result tree its structure: a search result's children are its entries, and an
 * entry's children are its individual locations. Any other object has no children. The filtered
 * variant ignores the set of visible kinds, so kind filtering never hides search children, and no
 * greyed icon is offered.
 */
package de.vw.exam.client.application.search.internal.search.adapter;

import de.vw.exam.client.application.search.internal.search.GenericSearchResult;
import de.vw.exam.client.common.adapter.AbstractFilterableWorkbenchAdapter;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Workbench adapter implementation based on {@link GenericSearchResult}. Provides child elements of
 * the search result, for the hierarchical view.
 * 
 */
public class ExamSearchResultWorkbenchAdapter extends AbstractFilterableWorkbenchAdapter 
{
    @Override
    public Object[] getChildren(Object o) 
    {
        if (o instanceof SRSearchResultLocationTO) 
        {
            SRSearchResultLocationTO sr = (SRSearchResultLocationTO)o;
            // toArray copies the list, so the viewer gets a snapshot that later removals from the
            // entry do not change.
            return sr.getLocation().toArray();
        }
        
        if (o instanceof GenericSearchResult<?>) 
        {
            GenericSearchResult<?> parent = (GenericSearchResult<?>)o;
            // Returns a copy of the result's current elements; removing hits afterwards does not
            // change arrays already handed out.
            return parent.getElements().toArray();
        }

        return new Object[0];
    }

    public Object[] getChildren(Object o, Set<ElementKind> visibleTypes) 
    {
        return getChildren(o);
    }

    /**
     * The fallback image is always the help icon, whatever the object.
     */
    @Override
    protected ImageDescriptor getDefaultImageDescriptor(Object object) 
    {
        // default image
        return ImageHelper.getImageDescriptor(ImageConstants.HELP);
    }
    
    public ImageDescriptor getGreyedImageDescriptor(Object object) {
        return null;
    }

}
