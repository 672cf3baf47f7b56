package de.vw.exam.client.application.search.internal.search;

import org.eclipse.search.ui.ISearchQuery;

/**
 * Implementation of search result for API based search.
 * 
 */
public class StringSearchResult extends SearchResultLocation {

    /**
     * Creates a new search result.
     * 
     * @param query The query which triggers this result.
     */
    public StringSearchResult(ISearchQuery query) {
        super(query);
    }
}
