// Stand-in for the client application's calendar dialog: picks one day (SWT calendar widget).
package de.vw.exam.client.common.ui.dialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

public class CalendarDialog extends SelectionStatusDialog {
	private DateTime calendar;

	public CalendarDialog(Shell parent) {
		super(parent);
		setTitle("Select Date");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		calendar = new DateTime(area, SWT.CALENDAR | SWT.BORDER);
		List<?> initial = getInitialElementSelections();
		if (!initial.isEmpty() && initial.get(0) instanceof Date date) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			calendar.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		calendar.addListener(SWT.DefaultSelection, e -> okPressed());
		return area;
	}

	@Override
	protected void computeResult() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());
		setSelectionResult(new Object[] { c.getTime() });
	}

	@Override
	public Date getFirstResult() {
		return (Date) super.getFirstResult();
	}
}
