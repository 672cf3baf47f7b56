/*
 * Picks the browser view that belongs to the active perspective, so the inherited full-name search
 * walks the tree shown in that perspective instead of always using the modeler.
 */
package de.vw.exam.client.application.search.engines;

import de.vw.exam.client.common.ui.browser.IBrowserView;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.ui.IPerspectiveDescriptor;

/**
 * FSN Search engine that is able to open deeply nested (and hidden)
 * full-scoped names in the browser view of the active perspective.
 */
public class LocalFSNSearchEngine extends AbstractFSNSearchEngine {

	public LocalFSNSearchEngine() {
		super("FullScopedName - Local", ImageConstants.LOCAL_SEARCH);
	}

	@Override
	protected IBrowserView getBrowserView() {
		final IPerspectiveDescriptor perspective = RCPTools.getActivePerspective();
		// Without an active perspective the inherited search gets null and returns false.
		if (perspective == null) {
			return null;
		}
		final String id = perspective.getId();
		// The modeler browser is the fallback for any perspective id not listed below.
		String viewID = "view.modeler.modelbrowser.nonRestricted";
		if (id.equals("perspective.composer.nonRestricted")) {
			viewID = "view.composer.compositionBrowser.nonRestricted";
		} else if (id.equals("perspective.doors.nonRestricted")) {
			viewID = "view.doors.examPackageBrowser.nonRestricted";
		} else if (id.equals("perspective.param.nonRestricted")) {
			viewID = "view.param.parametermanagerbrowser.nonRestricted";
		} else if (id.equals("perspective.testrunner.nonRestricted")) {
			viewID = "view.testrunner.executionBrowser.nonRestricted";
		}
		// The view is opened or brought forward as it is looked up.
		return (IBrowserView) RCPTools.showView(viewID);
	}
}
