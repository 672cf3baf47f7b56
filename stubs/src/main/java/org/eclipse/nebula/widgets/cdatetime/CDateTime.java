// Stand-in for the Nebula CDateTime widget: a text field that parses and formats a Date with the
// pattern; the selection changes (and SWT.Modify is sent) on setSelection and on valid input.
package org.eclipse.nebula.widgets.cdatetime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

public class CDateTime extends Composite {
	private final Text text;
	private SimpleDateFormat format = new SimpleDateFormat();
	private String nullText = "";
	private Date selection;
	private boolean updating;

	public CDateTime(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		// Only the CDT.BORDER bit of the style reaches the text here; the Nebula widget also reads
		// its other style bits, such as the drop-down and date-format ones.
		text = new Text(this, SWT.SINGLE | (style & CDT.BORDER));
		text.addListener(SWT.Modify, e -> {
			if (!updating) {
				parseText();
			}
		});
	}

	private void parseText() {
		String s = text.getText().trim();
		if (s.isEmpty() || s.equals(nullText)) {
			select(null);
			return;
		}
		ParsePosition pos = new ParsePosition(0);
		Date d = format.parse(s, pos);
		if (d != null && pos.getIndex() == s.length()) {
			select(d);
		}
	}

	private void select(Date d) {
		selection = d;
		notifyListeners(SWT.Modify, new Event());
	}

	private void updateText() {
		updating = true;
		try {
			text.setText(getText());
		} finally {
			updating = false;
		}
	}

	public void setPattern(String pattern) {
		format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		updateText();
	}

	public void setNullText(String nullText) {
		this.nullText = nullText == null ? "" : nullText;
		updateText();
	}

	public void setSelection(Date date) {
		selection = date;
		updateText();
		notifyListeners(SWT.Modify, new Event());
	}

	public Date getSelection() {
		return selection;
	}

	/** The formatted selection, or the null text. */
	public String getText() {
		return selection == null ? nullText : format.format(selection);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
	}
}
