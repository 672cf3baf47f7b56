package de.vw.exam.client.application.search.engines;

import de.vw.exam.client.common.ui.browser.IBrowserView;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.swt.widgets.Display;

/**
 * FSN Search engine that is able to open deeply nested (and hidden)
 * full-scoped names in the navigator view of EXAM.
 */
public class GlobalFSNSearchEngine extends AbstractFSNSearchEngine {

	public GlobalFSNSearchEngine() {
		this("FullScopedName - Global", ImageConstants.GLOBAL_SEARCH);
	}

	/**
	 * Lets subclasses supply their own name and icon while keeping the global browser lookup.
	 */
	protected GlobalFSNSearchEngine(String name, ExamImageDescriptor image) {
		super(name, image);
	}

	/**
	 * Switches to the modeler perspective before searching.
	 */
	@Override
	public boolean search(String text) {
		// The right is checked before the perspective switch, so a user without it gets no switch.
		// super.search checks it again.
		if (canceled || !FunctionalRightHelper.hasFunctionalRight(FunctionalRight.SEARCH_TOOLBAR)) {
			return false;
		}
		// The modeler perspective is shown first, so the model browser that getBrowserView opens
		// belongs to it.
		Display.getDefault().syncExec(
				() -> RCPTools.showPerspective("perspective.modeler.nonRestricted"));
		return super.search(text);
	}

	@Override
	protected IBrowserView getBrowserView() {
		return (IBrowserView) RCPTools.showView("view.modeler.modelbrowser.nonRestricted");
	}

}
