// Stand-in for the client application's text cell editor with a "..." button that opens a value
// edit dialog. Its value is an ExamExpressionTO: the typed text, or the dialog's result.
package de.vw.exam.client.common.ui.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import de.vw.exam.client.common.ui.dialog.BaseValueEditDialog;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

public abstract class TextCellEditorWithDialogOption<T> extends CellEditor {
	protected Text text;
	protected T value;
	protected BaseTypedIdTreeViewer treeViewer;
	private Button button;
	private ExamExpressionTO expression;
	private boolean dialogOpen;

	protected TextCellEditorWithDialogOption(BaseTypedIdTreeViewer treeViewer, T value) {
		this.treeViewer = treeViewer;
		this.value = value;
		create(treeViewer.getTree());
	}

	protected abstract BaseValueEditDialog<T> createBaseValueEditDialog();

	@Override
	protected Control createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		c.setLayout(layout);
		text = new Text(c, SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		text.addListener(SWT.DefaultSelection, e -> fireApplyEditorValue());
		text.addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE) {
				e.doit = false;
				fireCancelEditor();
			} else if (e.detail == SWT.TRAVERSE_RETURN) {
				e.doit = false; // Return applies the value (DefaultSelection), not the dialog's default button
			}
		});
		text.addListener(SWT.Modify, e -> markDirty());
		text.addListener(SWT.FocusOut, e -> text.getDisplay().asyncExec(() -> {
			// Apply when the focus left the editor, but not while the dialog is open.
			if (!c.isDisposed() && !dialogOpen && !text.isFocusControl() && !button.isFocusControl()) {
				focusLost();
			}
		}));
		button = new Button(c, SWT.PUSH);
		button.setText("...");
		button.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));
		button.addListener(SWT.Selection, e -> openDialog());
		return c;
	}

	private void openDialog() {
		BaseValueEditDialog<T> dialog = createBaseValueEditDialog();
		dialogOpen = true;
		try {
			if (dialog.open() == Window.OK && dialog.getResult() != null) {
				expression = dialog.getResult();
				text.setText(expression.getDisplayText());
				markDirty();
				fireApplyEditorValue();
				return;
			}
		} finally {
			dialogOpen = false;
		}
		if (!text.isDisposed()) {
			text.setFocus();
		}
	}

	@Override
	protected Object doGetValue() {
		String s = text.getText();
		if (expression != null && s.equals(expression.getDisplayText())) {
			return expression;
		}
		ExamExpressionTO typed = TypesMeta.FACTORY.createExamExpressionTO();
		if (!s.isEmpty()) {
			TextPlainTO plain = TypesMeta.FACTORY.createTextPlainTO();
			plain.setDisplayText(s);
			typed.getFragments().add(plain);
		}
		return typed;
	}

	@Override
	protected void doSetFocus() {
		text.setFocus();
		text.selectAll();
	}

	@Override
	protected void doSetValue(Object v) {
		expression = v instanceof ExamExpressionTO e ? e : null;
		text.setText(expression == null ? "" : expression.getDisplayText());
	}
}
