// Stand-in for the client application's value edit dialog: edits an expression as text; "Select
// Element..." inserts a reference to a model element picked from the model tree.
package de.vw.exam.client.common.ui.dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

public abstract class BaseValueEditDialog<T> extends TitleAreaDialog {
	protected T valueTO;
	/** Kind of the element whose value is edited. */
	protected ElementKind realKind;
	private PythonType pythonType;
	private Text text;
	/** The references of the text, in text order. */
	private List<TextReferenceTO> references = new ArrayList<>();
	private ExamExpressionTO result;

	protected BaseValueEditDialog(Shell parentShell, T valueTO) {
		super(parentShell);
		this.valueTO = valueTO;
	}

	protected abstract PythonType getPythonType();

	protected abstract void setShellTitle();

	protected abstract Image getClassImage();

	/** The initial value (may be null). */
	protected abstract ExamExpressionTO getValue();

	protected abstract String getValueLabelText();

	protected abstract ModelElementTO getElementFromValue();

	/** Kinds shown in the element selection tree. */
	protected abstract Set<ElementKind> createContentProviderFilter();

	/** The edited value after OK, otherwise null. */
	public ExamExpressionTO getResult() {
		return result;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		ModelElementTO element = getElementFromValue();
		realKind = element == null ? null : element.getType();
		pythonType = getPythonType();
		setShellTitle();
		setTitle("Edit Value");
		setTitleImage(getClassImage());
		setMessage("Python type: " + pythonType);
		Composite area = (Composite) super.createDialogArea(parent);
		Composite c = new Composite(area, SWT.NONE);
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
		c.setLayout(new GridLayout(2, false));
		Label label = new Label(c, SWT.WRAP);
		label.setText(getValueLabelText());
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		text = new Text(c, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.widthHint = 350;
		text.setLayoutData(gd);
		Button pick = new Button(c, SWT.PUSH);
		pick.setText("Select Element...");
		pick.addListener(SWT.Selection, e -> pickElement());
		ExamExpressionTO value = getValue();
		if (value != null) {
			value.getFragments().stream().filter(TextReferenceTO.class::isInstance).forEach(f -> references.add((TextReferenceTO) f));
			text.setText(value.getDisplayText());
		}
		text.addListener(SWT.Modify, e -> validate());
		return area;
	}

	@Override
	public void create() {
		super.create();
		validate();
	}

	private void pickElement() {
		ElementTreeSelectionDialog dialog = DialogFactory.createElementTreeSelectionDialog(getShell(),
				sel -> sel.length == 1 && sel[0] instanceof ModelElementTO ? Status.OK_STATUS : Status.error("Please select one element."),
				createContentProviderFilter(), false, getClass().getSimpleName());
		dialog.setTitle("Select Element");
		if (dialog.open() != Window.OK || !(dialog.getFirstResult() instanceof ModelElementTO element)) {
			return;
		}
		Point sel = text.getSelection();
		String s = text.getText();
		String name = element.getName() == null ? element.getId() : element.getName().getDisplayText();
		// The new reference goes behind the references that lie before the caret.
		int index = (int) parse(s.substring(0, sel.x)).getFragments().stream().filter(TextReferenceTO.class::isInstance).count();
		references.add(index, reference(element.getId(), name));
		text.setText(s.substring(0, sel.x) + name + s.substring(sel.y));
		text.setSelection(sel.x + name.length());
	}

	/** Splits the text into plain parts and the known references still present in it (in order). */
	private ExamExpressionTO parse(String s) {
		ExamExpressionTO expression = TypesMeta.FACTORY.createExamExpressionTO();
		int pos = 0;
		for (TextReferenceTO ref : references) {
			String name = ref.getDisplayText();
			int i = name == null || name.isEmpty() ? -1 : s.indexOf(name, pos);
			if (i >= 0) {
				addPlain(expression, s.substring(pos, i));
				expression.getFragments().add(reference(ref.getId(), name));
				pos = i + name.length();
			}
		}
		addPlain(expression, s.substring(pos));
		return expression;
	}

	private static void addPlain(ExamExpressionTO expression, String s) {
		if (!s.isEmpty()) {
			TextPlainTO plain = TypesMeta.FACTORY.createTextPlainTO();
			plain.setDisplayText(s);
			expression.getFragments().add(plain);
		}
	}

	private static TextReferenceTO reference(String id, String name) {
		TextReferenceTO ref = TypesMeta.FACTORY.createTextReferenceTO();
		ref.setId(id);
		ref.setDisplayText(name);
		return ref;
	}

	/** Drops references whose text was edited away; checks plain values against the Python type. */
	private void validate() {
		List<TextReferenceTO> present = new ArrayList<>();
		for (TextFragmentTO f : parse(text.getText()).getFragments()) {
			if (f instanceof TextReferenceTO r) {
				present.add(r);
			}
		}
		references = present;
		String v = text.getText().trim();
		String error = null;
		if (present.isEmpty() && !v.isEmpty() && pythonType != null) {
			try {
				switch (pythonType) {
				case INT -> Long.parseLong(v);
				case FLOAT -> Double.parseDouble(v);
				case BOOL -> error = v.equals("True") || v.equals("False") ? null : "Expected True or False.";
				default -> { }
				}
			} catch (NumberFormatException e) {
				error = "Expected a value of type " + pythonType + ".";
			}
		}
		setErrorMessage(error);
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null) {
			ok.setEnabled(error == null);
		}
	}

	@Override
	protected void okPressed() {
		result = parse(text.getText());
		super.okPressed();
	}
}
