/*
 * Text cell editor for a replace-reference row that can also open an ArgumentValueEditDialog. When
 * the cell still holds an internal reference, typing first clears that reference and the
 * expression, then starts the text over from the typed character.
 */
package de.vw.exam.client.application.search.result.dialog;

import de.vw.exam.client.common.ui.celleditor.TextCellEditorWithDialogOption;
import de.vw.exam.client.common.ui.dialog.BaseValueEditDialog;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ReplaceValueCellEditor extends TextCellEditorWithDialogOption<ReplaceReferenceMappedArgument> {

   public ReplaceValueCellEditor(BaseTypedIdTreeViewer treeViewer, ReplaceReferenceMappedArgument parameterValue) {
      super(treeViewer, parameterValue);
   }

   @Override
   protected Control createControl(Composite parent) {
   	Control ctrl = super.createControl(parent);

   	text.addKeyListener(new KeyListener() {
		@Override
		public void keyReleased(KeyEvent e) { }	// nothing...

		@Override
		public void keyPressed(KeyEvent e)
		{
			// Only a row that holds a reference is reset; ordinary typing passes through
			// unchanged.
			if (value.getInternalRef() != null) {
				// a reference was set before and the user typed something -> reset content and update to show changes
				value.setInternalRef(null);
				value.setExpression(null);
				treeViewer.update(value, null);

				// also properly handle the entered key:
				String newText = ""; //$NON-NLS-1$
				// Printable ASCII (codes 32 to 126) replaces the text, so pressing "a" leaves "a".
				// Other keys, such as Backspace, leave the text empty.
				if ((e.character > 31) && (e.character < 127)) {
					newText = String.valueOf(e.character);
				}
				text.setText(newText);

				text.setSelection(text.getText().length());
				// Cancels the normal key handling so the character is not inserted a second time.
				e.doit = false;
			}
		}
	});

   	return ctrl;
   }

   @Override
   protected BaseValueEditDialog<ReplaceReferenceMappedArgument> createBaseValueEditDialog() {
       return new ArgumentValueEditDialog(value);
   }

}
