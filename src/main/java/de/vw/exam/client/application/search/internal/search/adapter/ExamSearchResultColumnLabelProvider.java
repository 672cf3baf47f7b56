/*
 * Supplies the text and icon for one column of the search result view, chosen by the index given
 * at construction. It handles whole result entries (SRSearchResultLocationTO), single hit
 * locations inside them (SRImplLocationTO) and other model objects. Column 0 shows the element
 * label or a hit's field, line and position, column 1 the full name or hit text, and column 2 the
 * element type or "Hit". Any other index falls back to the inherited text, and only column 0 gets
 * icons.
 */
package de.vw.exam.client.application.search.internal.search.adapter;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.browser.BrowserObjectTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationSdTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SdField;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

import org.eclipse.swt.graphics.Image;

/**
 * Base label provider for the columns in the Search result view, uses the "normal" workbench adapter.
 * 
 */
public class ExamSearchResultColumnLabelProvider extends BrowserWorkbenchAdapterLabelProvider 
{
    /**
     * Set once in the constructor; getText and getImage branch on it, with indexes 0, 1 and 2
     * handled specially.
     */
    private int columnIdx;
    
    /**
     * One shared descriptor for every hit location row; getImage turns it into an image through
     * ImageHelper.
     */
    private static ExamImageDescriptor imageDescriptor = 
    	new ExamImageDescriptor("de.vw.exam.client.application.search", "icons/etool16/line_match.gif");
    
    public ExamSearchResultColumnLabelProvider(int columnIdx) {
        this.columnIdx = columnIdx;
    }
    
    public String getText(Object element) 
    {
        switch (columnIdx) 
        {
            case (0):
            {
                // A result entry wraps the model element it was found in, so the inherited label
                // and icon are taken from that element, not from the wrapper.
                if (element instanceof SRSearchResultLocationTO) 
                {
                    SRSearchResultLocationTO sr = (SRSearchResultLocationTO)element;
                    return super.getText(sr.getElement());
                }
                
                // The prefix names where a hit sits: SRImplLocationSdTO hits get a prefix chosen
                // by field type, and every other element gets "PythonBody: ".
                StringBuilder label = new StringBuilder(50);
                if (element instanceof SRImplLocationSdTO) 
                {
                    SRImplLocationSdTO iSd = (SRImplLocationSdTO)element;
                    switch (iSd.getFieldType()) 
                    {
                        case ARGUMENT_VALUE: 
                        {
                            label.append(SdField.ARGUMENT_VALUE.getName());
                            label.append(": ");
                            break;
                        }
                        case STEP_TEXT: 
                        {
                            label.append("Step: "); 
                            break;
                        }
                        case GUARD_CONDITION: 
                        {
                            label.append(SdField.GUARD_CONDITION.getName());
                            label.append(": ");
                            break;
                        }
                        // Field types other than the three above add no prefix, so the label
                        // starts directly with "Line: ".
                        default:
                            break;
                    }
                }
                else 
                {
                    label.append("PythonBody: ");
                }

                if (element instanceof SRImplLocationTO) 
                {
                    SRImplLocationTO location = (SRImplLocationTO) element;
                    label.append("Line: ").append(location.getIndex().getLine()).append(" Position: ").append(location.getIndex().getPosition());
                    return label.toString();
                }
                
                return super.getText(element);
            }
            case (1):
            {
                // Browser objects are tested first and show their own full name; result entries
                // show the display text of their wrapped element's full name.
                if (element instanceof BrowserObjectTO) 
                {
                    return ((BrowserObjectTO)element).getFullnameText();
                }
                
                if (element instanceof SRSearchResultLocationTO) 
                {
                    return ((SRSearchResultLocationTO) element).getElement().getFullname().getDisplayText();
                }
                
                // A hit shows the referencing text of the match, or an empty string when the
                // location carries none.
                if (element instanceof SRImplLocationTO) 
                {
                    SRImplLocationTO location = (SRImplLocationTO) element;
                    ExpandedReferencingStringTO ref = location.getText();
                    if (ref != null) 
                    {
                        return ref.getDisplayText();
                    }
                    
                    return "";
                }
                
                return "<fullname not available>"; 
            }

            case (2):
            {
                // Any ObjectTO is labeled by its own kind through EnumPresentation; result entries
                // are labeled by the kind of their wrapped element.
                if (element instanceof ObjectTO) 
                {
                    return EnumPresentation.getLabel(((ObjectTO)element).getType());
                }
                
                if (element instanceof SRSearchResultLocationTO) 
                {
                    return EnumPresentation.getLabel(((SRSearchResultLocationTO) element).getElement().getType());
                }
                
                if (element instanceof SRImplLocationTO) 
                {
                    return "Hit";
                }
                
                return "<unknown>"; 
            }
                
            default: 
            {
                return super.getText(element);
            }
        }
    }

    public Image getImage(Object element) 
    {
        // Hits get the fixed line-match icon, and result entries get the icon of their wrapped
        // element; every column except 0 returns null, so only the first column shows icons.
        if ((element instanceof SRImplLocationTO) && (columnIdx == 0)) 
        {
            return ImageHelper.getImage(imageDescriptor);
        }
        
        if ((element instanceof SRSearchResultLocationTO) && (columnIdx == 0)) 
        {
            SRSearchResultLocationTO to = (SRSearchResultLocationTO)element;
            return super.getImage(to.getElement());
        }

        if (columnIdx == 0) 
        {
            return super.getImage(element);
        }
        
        return null;
    }
    
}
