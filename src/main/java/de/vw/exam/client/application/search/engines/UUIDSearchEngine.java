/*
 * Resolves a UUID to a model element on the server and opens its full name in the modeler browser
 * through the inherited full-name search. The input is trimmed and its underscores are turned into
 * hyphens before the query. When nothing is opened and the search was not canceled, a dialog built
 * from the lookup result is queued on the UI thread.
 */
package de.vw.exam.client.application.search.engines;

import de.vw.exam.client.application.search.ui.DeadlinkInfoDialog;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.model.FoundElementTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.rmi.RemoteException;

import org.eclipse.swt.widgets.Display;

/**
 * Modeler Search Engine for EXAM
 *
 */
public class UUIDSearchEngine extends GlobalFSNSearchEngine {

	public UUIDSearchEngine() {
		super("UUID Search", ImageConstants.UUID_SEARCH);
	}

	@Override
	public boolean search(final String text) {
		// Null or empty text is rejected before the rights check or any UI work.
		if (text == null || text.isEmpty()) {
			return false;
		}
		if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.SEARCH_TOOLBAR)) {
			return false;
		}
		Display.getDefault().syncExec(
				() -> RCPTools.showPerspective("perspective.modeler.nonRestricted"));

		final ExamServer server = ExamServerRepo.INSTANCE.getSafe();
		if (server == null || canceled) {
			return false;
		}
		final StringBuilder validUuid = new StringBuilder(text.trim());
		// The loop starts four characters from the end, so underscores among the last three stay.
		// For "a_b_c_d" it visits indices 3 down to 0, giving "a-b-c_d". Input shorter than four
		// characters is not changed.
		for (int i = validUuid.length() - 4; i >= 0; i--) {
			if (validUuid.charAt(i) == '_') {
				// replace '_' with '-', skipping the last three characters
				validUuid.setCharAt(i, '-');
			}
		}
		try {
			boolean elementFound = false;
			// The UUID goes in the second argument slot, unlike the ID search, which uses the
			// first.
			final FoundElementTO result = server.modeler().findBy(null, validUuid.toString(), null);
			if (result != null && result.getElement() != null) {
				elementFound = super.search(result.getElement().getFullname().getDisplayText());
			}

			if (!elementFound && !canceled) {
				// The dialog opens later without blocking, and the cancel flag is checked again
				// once it runs.
				Display.getDefault().asyncExec(() -> {
					if (!canceled) {
						final DeadlinkInfoDialog dialog = new DeadlinkInfoDialog(null, result);
						dialog.open();
					}
				});
			}
			return elementFound;
		} catch (ExamException | RemoteException e) {
			// The log shows the text as entered, not the normalized UUID.
			Log.logger(this).error("UUID Search failed for " + text, e);
		}
		return false;
	}
}
