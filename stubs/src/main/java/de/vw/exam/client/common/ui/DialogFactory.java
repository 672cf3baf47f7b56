// Stand-in for the client application's dialog factory.
package de.vw.exam.client.common.ui;

import java.util.Set;

import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public final class DialogFactory {
	private DialogFactory() {
	}

	/**
	 * A model tree showing the given kinds and their containers. Without a validator, the selection
	 * must hold elements of the given kinds only. The settings id keeps the dialog bounds.
	 */
	public static ElementTreeSelectionDialog createElementTreeSelectionDialog(Shell shell, ISelectionStatusValidator validator,
			Set<ElementKind> kinds, boolean multi, String settingsId) {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell, kinds, settingsId);
		dialog.setAllowMultiple(multi);
		dialog.setValidator(validator != null ? validator : selection -> {
			for (Object o : selection) {
				if (!(o instanceof ObjectTO to) || (kinds != null && !kinds.isEmpty() && !kinds.contains(to.getType()))) {
					return Status.error("Please select an element of the requested kind.");
				}
			}
			return selection.length > 0 ? Status.OK_STATUS : Status.error("");
		});
		return dialog;
	}
}
