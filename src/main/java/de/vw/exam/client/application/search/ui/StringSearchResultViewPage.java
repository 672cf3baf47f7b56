/*
 * Result view page for string searches, identified by its fixed id.
 */
package de.vw.exam.client.application.search.ui;

public class StringSearchResultViewPage extends AbstractSearchResultViewPage {
	@Override
	public String getID() {
		return "de.exam.StringSearchResultViewPage"; //$NON-NLS-1$
	}

}
