// Stand-in for the client application's link engine interface (extension point de.vw.exam.client.common.core.examLinks).
package de.vw.exam.client.common.core.links;

public interface IExamLinkSearchEngine {
	/** @param withProtocol true if text still starts with "protocol:" */
	boolean search(String text, boolean withProtocol);

	boolean quicksearch(String text, boolean withProtocol);

	void cancel();
}
