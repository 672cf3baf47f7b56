/*
 * Holds the hits of one search query in one list that subclasses fill and trim, and reports the
 * query's label as both label and tooltip. Callers replace the contents with setElements, clear
 * them with removeAll, or drop single entries with remove; getElements returns the list itself, so
 * iterating and removing through it changes this result directly.
 */
package de.vw.exam.client.application.search.internal.search;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.ISearchResultListener;

/**
 * Base class for search results for the ExamSearch.
 * 
 * @param <T> object type 
 * 
 */
public abstract class GenericSearchResult<T> implements ISearchResult {

    private final ISearchQuery query;

    /**
     * The list object is never replaced, only cleared and refilled, and getElements hands it out
     * as-is, so subclasses and callers all edit this same list.
     */
    protected final List<T> elements = new ArrayList<T>();


    public GenericSearchResult(ISearchQuery query) {
        this.query = query;
    }

    public void setElements(final List<? extends T> elem) {
        elements.clear();
        elements.addAll(elem);
    }
    
    public List<T>getElements() {
        return elements;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }
    
    @Override
    public String getLabel() {
        // Without a query, both the label and the tooltip fall back to an empty string.
        if(getQuery() != null) {
            return getQuery().getLabel();
        }
        return "";
    }

    @Override
    public ISearchQuery getQuery() {
        return query;
    }

    @Override
    public String getTooltip() {
        if(getQuery() != null) {
            return getQuery().getLabel();
        }
        return "";
    }

    @Override
    public void addListener(ISearchResultListener l) {
        // not used
    }

    @Override
    public void removeListener(ISearchResultListener l) {
        // not used
    }
    
    /**
     * Removes all result elements.
     */
    public void removeAll() {
        elements.clear();
    }

    public void remove(List<T> elementsToRemove) 
    {
        for (T element : elementsToRemove) 
        {
            // List.remove drops only the first entry equal to the argument, so if an element
            // occurs twice, one copy stays.
            elements.remove(element);
        }
    }

    public void remove(T elementToRemove) 
    {
        elements.remove(elementToRemove);
    }
}
