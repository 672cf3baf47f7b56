/*
 * Result view page for reference searches, identified by its fixed id.
 */
package de.vw.exam.client.application.search.ui;

public class ReferenceSearchResultViewPage extends AbstractSearchResultViewPage {
	@Override
	public String getID() {
		return "de.exam.ReferenceSearchResultViewPage"; //$NON-NLS-1$
	}

}
