// Stand-in for the client application's search-toolbar engine interface.
package de.vw.exam.client.common.ui.search;

import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;

public interface IExamSearchEngine {
	ExamImageDescriptor getImageDescriptor();

	String getText();

	boolean search(String text);

	void cancel();

	default boolean quicksearch(String text) {
		return false;
	}
}
