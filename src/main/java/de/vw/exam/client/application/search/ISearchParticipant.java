package de.vw.exam.client.application.search;

/**
 * Receives a callback each time a search result element is opened.
 */
public interface ISearchParticipant {

    /**
     * Callback when a search result is opened.
     * 
     * @param element the element of the opened search result
     */
    void resultOpened(Object element);
}
