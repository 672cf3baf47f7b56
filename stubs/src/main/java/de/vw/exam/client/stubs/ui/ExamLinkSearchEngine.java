// Stand-in for the client application's link engine for protocol "exam": "exam:I1001" opens element I1001 in the model browser.
package de.vw.exam.client.stubs.ui;

import de.vw.exam.client.common.core.links.IExamLinkSearchEngine;
import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.shared.ws1.base.ObjectTO;

public class ExamLinkSearchEngine implements IExamLinkSearchEngine {
	public static final String PROTOCOL = "exam";
	private volatile boolean canceled;

	/** Switches to the modeler perspective and reveals the element. */
	@Override
	public boolean search(String text, boolean withProtocol) {
		return open(ModelerPerspective.ID, text, withProtocol);
	}

	/** Reveals the element in the model browser of the current perspective. */
	@Override
	public boolean quicksearch(String text, boolean withProtocol) {
		return open(null, text, withProtocol);
	}

	private boolean open(String perspectiveId, String text, boolean withProtocol) {
		String id = text.trim();
		if (withProtocol && id.startsWith(PROTOCOL + ":")) {
			id = id.substring(PROTOCOL.length() + 1).trim();
		}
		if (canceled || id.isEmpty()) {
			return false;
		}
		ObjectTO element = new ObjectTO();
		element.setId(id);
		return BrowserTools.showInBrowserWithAdaption(perspectiveId, ModelBrowserView.ID, element);
	}

	@Override
	public void cancel() {
		canceled = true;
	}
}
