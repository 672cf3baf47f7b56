package de.vw.exam.client.application.search.internal.search;

import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserObjectTO;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.search.ui.ISearchQuery;

/**
 * Implementation of search result for API based search.
 * 
 */
public class ExamSearchResult extends GenericSearchResult<BrowserObjectTO> {

    /**
     * The same query passed to the base class; getLabel reads its label.
     */
    private final ISearchQuery query;

    private boolean canceled = false;

    private String message = ""; //$NON-NLS-1$

    /**
     * Creates a new search result.
     * 
     * @param query The query which triggers this result.
     */
    public ExamSearchResult(ISearchQuery query) {
        super(query);
        this.query = query;
    }

    /**
     * Sets a status message and removes all result elements.
     * 
     * @param msg The message to display, if <code>null</code>, no message is displayed.
     * @param isCanceled if <code>true</code>, the label marks the query as canceled
     */
    public void setMessage(String msg, boolean isCanceled) {
        // A message and hits never show together: setting a message drops all hits, and
        // updateElements clears the message.
        super.removeAll();

        this.canceled = isCanceled;
        // Null is stored as the empty string, so getLabel can call isEmpty and treat it as no
        // message.
        this.message = msg == null ? "" : msg; //$NON-NLS-1$
    }

    /**
     * Sets the results.
     * 
     * @param elem The elements found.
     * @param isCanceled if <code>true</code>, the label marks the query as canceled
     */
    public void setElements(final List<? extends BrowserObjectTO> elem, boolean isCanceled) {
        this.canceled = isCanceled;
        // The canceled flag is set here because updateElements leaves it unchanged.
        updateElements(elem);
    }

    /**
     * Updates the results and clears the message, without updating the canceled flag.
     * 
     * @param entities The elements to be shown.
     */
    public void updateElements(final List<? extends BrowserObjectTO> entities) {
        super.setElements(entities);
        this.message = ""; //$NON-NLS-1$
    }

    /*
     * Builds the label from the query label, the number of results and the status message.
     */
    public String getLabel() 
    {
		// Argument 0 is the query label and argument 1 the hit count, picked by ChoiceFormat: 0
		// gives "not used anywhere", 1 gives "used once" and 5 gives "5 occurences".
		String msg = "{0} - {1,choice,0#not used anywhere|1#used once|1<{1,number,integer} occurences} in the model"; 
		if (canceled) 
		{
			// A canceled query reports only a lower bound. With 0 hits the count text is empty.
			msg = "{0} - {1,choice,0#|1#used at least once|1<at least {1,number,integer} occurences} in the model (query was canceled)"; 
		} 
		else if (!message.isEmpty()) 
		{
			// The canceled state takes precedence over a message. A message replaces the count
			// text entirely.
			msg = "{0} - {2}"; 
		}

		return MessageFormat.format(msg, query.getLabel(), elements.size(), message);
    }

    public String getTooltip() {
        return "Tooltip";
    }

    /**
     * Remove all {@link BrowserObjectTO} result elements with ids contained in the given <code>elementIds</code> set.
     * 
     * @param elementIds The ids of the elements to be removed.
     * @return List of removed elements.
     */
    public List<BrowserObjectTO> removeByIds(Set<String> elementIds) 
    {
        List<BrowserObjectTO> toReturn = new ArrayList<BrowserObjectTO>();

        // Removes through the iterator of the live element list, so the list can change during the
        // loop without ConcurrentModificationException.
        for (Iterator<BrowserObjectTO> iter = getElements().iterator(); iter.hasNext();) {
            BrowserObjectTO to = iter.next();

            if (elementIds.contains(to.getId())) {
                iter.remove();
                toReturn.add(to);
            }
        }

        return toReturn;
    }
    
    /**
     * This method return fullname for given object id.
     * @param elementId object id
     * @return the fullname, or an empty string if no element matches
     */
    public String getFullname(final String elementId) {
        // The id goes through IdUtil.getId before the comparison. Only the first match is used.
        String id = IdUtil.getId(elementId);
        for(BrowserObjectTO res :getElements()) {
            if (res.getId().equals(id)) {
               return res.getFullnameText(); 
            }
        }
        return "";
    }
    
}
