/*
 * Resolves an ID to a model element on the server, then opens that element's full name in the
 * modeler browser through the inherited full-name search. The perspective switch runs
 * synchronously on the UI thread before the server query. When nothing is opened and the search
 * was not canceled, a dialog built from the lookup result is queued on the UI thread.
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
public class IDSearchEngine extends GlobalFSNSearchEngine {

	public IDSearchEngine() {
		super("ID Search", ImageConstants.ID_SEARCH);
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
		try {
			boolean elementFound = false;
			// An "I" is prefixed unless already present, so "1234" becomes "I1234" and "I1234" is
			// sent unchanged.
			final FoundElementTO result = server.modeler()
					.findBy(text.startsWith("I") ? text : "I" + text, null, null);
			if (result != null && result.getElement() != null) {
				// The inherited search checks the right and the cancel flag again and switches the
				// perspective again before walking the tree.
				elementFound = super.search(result.getElement().getFullname().getDisplayText());
			}

			if (!elementFound && !canceled) {
				// The dialog opens later without blocking the caller, and result may still be null
				// here.
				Display.getDefault().asyncExec(() -> {
					if (!canceled) {
						final DeadlinkInfoDialog dialog = new DeadlinkInfoDialog(null, result);
						dialog.open();
					}
				});
			}
			return elementFound;
		} catch (ExamException | RemoteException e) {
			// Server failures are only logged; no dialog is shown.
			Log.logger(this).error("ID Search failed for " + text, e);
		}
		return false;
	}
}
