package de.vw.exam.client.application.search.internal.search;

import org.eclipse.search.ui.ISearchQuery;

/**
 * Result of API Reference search.
 * 
 */
public class ReferenceSearchResult extends SearchResultLocation {

    /**
     * Creates a new search result.
     * 
     * @param query The query which triggers this result.
     */
    public ReferenceSearchResult(ISearchQuery query) {
        // Adds no behaviour of its own. Only the type differs from SearchResultLocation.
        super(query);
    }
}
