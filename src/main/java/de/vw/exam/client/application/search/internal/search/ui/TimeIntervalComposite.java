/*
 * A form part for entering a start and an end date-time, each split into a disabled date field and
 * an editable time field. Any change in either field recomputes the combined start or end, warns
 * when the end lies before the start and notifies registered listeners. The quick-select buttons
 * and the dialog settings reach the fields through the callback methods. Both values are stored
 * and restored as epoch milliseconds.
 */
package de.vw.exam.client.application.search.internal.search.ui;

import de.vw.exam.client.common.ui.dialog.CalendarDialog;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.cdatetime.CDT;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class TimeIntervalComposite extends Composite implements ITimeIntervalCallback {

  /**
   * Disabled, so its day is set only by code: the Change Date dialog, setStartDate, cleanContent
   * or loaded settings.
   */
  protected CDateTime startDateSearchString;

  /**
   * Editable hour and minute of the start; its day part is ignored when the start is combined.
   */
  protected CDateTime startTimeSearchString;

  protected CDateTime endDateSearchString;

  protected CDateTime endTimeSearchString;

  /**
   * Combined start, recomputed from both fields on every modify event; null when the date field
   * counts as empty.
   */
  protected Date startDate;

  /**
   * Combined end, built like the start but pushed to the last millisecond of its minute; null when
   * the end date field counts as empty.
   */
  protected Date endDate;

  // constants for searchstring storageID
  private static final String START_DATETIME = "StartDateTime";

  private static final String END_DATETIME = "EndDateTime";

  /**
   * Property names sent to listeners together with the combined Date before and after a
   * recalculation.
   */
  public static final String PROPERTY_CHANGED_STARTDATE = "startDate";
  public static final String PROPERTY_CHANGED_ENDDATE = "endTime";

  // notifies listeners about changed start and end dates
  private PropertyChangeSupport changeSupport = null;

  /**
   * Marks a field or a stored setting as empty: a field counts as empty only when its text equals
   * this exactly, and saving writes it for an unset date.
   */
  private String emptyString = null;

  // the patterns for searchstrings
  private String datePattern = "dd.MM.yyyy";
  private String timePattern = "HH:mm";

  public TimeIntervalComposite(final Composite parent, final String emptyString) {
    super(parent, SWT.NONE);

    this.emptyString = emptyString;
    
    // Created before createContent so any modify event raised by the new fields finds it set.
    changeSupport = new PropertyChangeSupport(this);

    createContent();
  }

  private void createContent() {
    setData("name", "Changed date");
    // Five columns per row: label, date field, time field, Change Date and Clear; the start row
    // comes first, then the end row, then the quick-select row.
    setLayout(new GridLayout(5, false));
    final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    setLayoutData(gd);
    
    createStartTimeContent();
    createEndTimeContent();
    createSpecialTimeButtons();
  }

  protected void createSpecialTimeButtons() {
    // The invisible label fills the first column, so the button composite, spanning the other
    // four, lines up under the date fields.
    final Label label = new Label(this, SWT.NONE);
    label.setVisible(false);
    final List<TimeInterval> buttonTypes = new ArrayList<TimeInterval>();
    buttonTypes.add(TimeInterval.TODAY);
    buttonTypes.add(TimeInterval.YESTERDAY);
    buttonTypes.add(TimeInterval.LAST_7_DAYS);
    buttonTypes.add(TimeInterval.LAST_14_DAYS);
    
    new TimeButtonComposite(this, this, buttonTypes);
    
  }

  /**
   * Restores each end only when its stored text is neither missing nor the empty marker. That text
   * must then be epoch milliseconds, otherwise Long.parseLong throws NumberFormatException. Both
   * fields get the same moment and each shows its own part by its pattern.
   */
  public void loadDialogSettings(final IDialogSettings dialogSettings) {
    String setting = dialogSettings.get(START_DATETIME);
    if (setting != null && !setting.equals(emptyString)) {
      final Date date = new Date(Long.parseLong(setting));
      startDateSearchString.setSelection(date);
      startTimeSearchString.setSelection(date);
    }

    setting = dialogSettings.get(END_DATETIME);
    if (setting != null && !setting.equals(emptyString)) {
      final Date date = new Date(Long.parseLong(setting));
      endDateSearchString.setSelection(date);
      endTimeSearchString.setSelection(date);
    }

  }

  /**
   * Stores the combined values, not the field texts, as epoch milliseconds, or the empty marker
   * when a value is unset.
   */
  public void saveDialogSettings(final IDialogSettings dialogSettings) {
    String dateTime = emptyString;
    Date date = getStartDate();
    if (date != null) {
      dateTime = String.valueOf(date.getTime());
    }
    dialogSettings.put(START_DATETIME, dateTime);
    // Reset here, or an unset end would be saved with the start's text.
    dateTime = emptyString;
    date = getEndDate();
    if (date != null) {
      dateTime = String.valueOf(date.getTime());
    }

    dialogSettings.put(END_DATETIME, dateTime);
  }

  private void createStartTimeContent() {
    final Label label = new Label(this, SWT.NONE);
    label.setText("Start date:");
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

    // One listener serves both fields, so a change in either rebuilds the whole start.
    Listener modifylistener = new Listener() {
      public void handleEvent(final Event event) {
        calculateStartDate();
      }
    };

    startDateSearchString = new CDateTime(this, CDT.BORDER);
    startDateSearchString.setPattern(datePattern);
    startDateSearchString.setNullText("");
    startDateSearchString.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    // Disabled so the day comes only from the dialog or from code, never from typing.
    startDateSearchString.setEnabled(false);
    startDateSearchString.addListener(SWT.Modify, modifylistener);

    startTimeSearchString = new CDateTime(this, CDT.BORDER);
    startTimeSearchString.setPattern(timePattern);
    startTimeSearchString.setNullText("");
    startTimeSearchString.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    startTimeSearchString.addListener(SWT.Modify, modifylistener);

    final Button changeStartDateButton = new Button(this, SWT.PUSH);
    changeStartDateButton.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false));
    changeStartDateButton.setText("Change Date");
    changeStartDateButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(final Event event) {
        final CalendarDialog cal = new CalendarDialog(getShell());
        if (startDate != null) {
          final List<Date> startDateList = new ArrayList<Date>();
          startDateList.add(startDate);
          cal.setInitialElementSelections(startDateList);
        }
        if (cal.open() == Window.OK) {
          final Calendar calendar = Calendar.getInstance();
          calendar.setTime(cal.getFirstResult());
          // Only the day is taken from the dialog and set at midnight; the hour and minute of the
          // combined start still come from the time field.
          calendar.set(Calendar.HOUR_OF_DAY, 0);
          calendar.set(Calendar.MINUTE, 0);
          calendar.set(Calendar.SECOND, 0);
          startDateSearchString.setSelection(calendar.getTime());
        }
      }
    });

    final Button clearStartDateTime = new Button(this, SWT.PUSH);
    clearStartDateTime.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false));
    clearStartDateTime.setText("Clear");
    clearStartDateTime.addListener(SWT.Selection, new Listener() {
      public void handleEvent(final Event event) {
        // Setting startDate directly keeps getStartDate null even if clearing the fields raises no
        // modify event.
        startDate = null;
        startDateSearchString.setSelection(null);
        startTimeSearchString.setSelection(null);
      }
    });

  }

  private void createEndTimeContent() {
    final Label label = new Label(this, SWT.NONE);
    label.setText("End date:");
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

    // Same scheme as the start row, but changes recompute the end.
    Listener modifylistener = new Listener() {
      public void handleEvent(final Event event) {
        calculateEndDate();
      }
    };

    endDateSearchString = new CDateTime(this, CDT.BORDER);
    endDateSearchString.setPattern(datePattern);
    endDateSearchString.setNullText("");
    endDateSearchString.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    endDateSearchString.setEnabled(false);
    endDateSearchString.addListener(SWT.Modify, modifylistener);

    endTimeSearchString = new CDateTime(this, CDT.BORDER);
    endTimeSearchString.setPattern(timePattern);
    endTimeSearchString.setNullText("");
    endTimeSearchString.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    endTimeSearchString.addListener(SWT.Modify, modifylistener);

    final Button changeEndDateButton = new Button(this, SWT.PUSH);
    changeEndDateButton.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false));
    changeEndDateButton.setText("Change Date");
    changeEndDateButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(final Event event) {
        final CalendarDialog cal = new CalendarDialog(getShell());
        if (endDate != null) {
          final List<Date> endDateList = new ArrayList<Date>();
          endDateList.add(endDate);
          cal.setInitialElementSelections(endDateList);
        }
        if (cal.open() == Window.OK) {
          final Calendar calendar = Calendar.getInstance();
          calendar.setTime(cal.getFirstResult());
          calendar.set(Calendar.HOUR_OF_DAY, 0);
          calendar.set(Calendar.MINUTE, 0);
          calendar.set(Calendar.SECOND, 0);
          endDateSearchString.setSelection(calendar.getTime());
        }
      }
    });

    final Button clearEndDateTime = new Button(this, SWT.PUSH);
    clearEndDateTime.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false));
    clearEndDateTime.setText("Clear");
    clearEndDateTime.addListener(SWT.Selection, new Listener() {
      public void handleEvent(final Event event) {
        endDate = null;
        endDateSearchString.setSelection(null);
        endTimeSearchString.setSelection(null);
      }
    });
  }

  /**
   * Takes the day from the date field and the hour and minute from the time field, with seconds
   * and milliseconds set to 0. An empty time field means 00:00, so a day alone starts at
   * midnight. For example, a time of 14:30 gives 14:30:00 on the chosen day.
   */
  protected void calculateStartDate() {
    // Kept so listeners receive the value before this recalculation.
    final Date oldStartDate = startDate;
    // A date field holding the empty marker clears the start whatever the time field shows, so a
    // time without a date is ignored.
    if (startDateSearchString.getText().equals(emptyString)) {
      startDate = null;
    } else {
      final Calendar newCalendar = Calendar.getInstance();
      newCalendar.setTime(startDateSearchString.getSelection());

      if (startTimeSearchString.getText().equals(emptyString)) {
        newCalendar.set(Calendar.HOUR_OF_DAY, 0);
        newCalendar.set(Calendar.MINUTE, 0);
      } else {
        final Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(startTimeSearchString.getSelection());
        newCalendar.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
        newCalendar.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
      }
      newCalendar.set(Calendar.SECOND, 0);
      newCalendar.set(Calendar.MILLISECOND, 0);
      startDate = newCalendar.getTime();
    }
    // Runs on every recalculation and before listeners hear of it, so each edit that still leaves
    // the end before the start opens the warning again.
    checkForInvalidEntry();
    // PropertyChangeSupport sends nothing when old and new are equal and non-null, so recomputing
    // the same moment stays silent, while null to null still fires.
    changeSupport.firePropertyChange(PROPERTY_CHANGED_STARTDATE, oldStartDate, startDate);
  }

  protected void calculateEndDate() {
    final Date oldEndDate = endDate;
    // As for the start, an end time without an end date is ignored.
    if (endDateSearchString.getText().equals(emptyString)) {
      endDate = null;
    } else {
      final Calendar newCalendar = Calendar.getInstance();
      newCalendar.setTime(endDateSearchString.getSelection());

      // An empty end time means 23:59:59.999, so an end day alone covers that whole day.
      if (endTimeSearchString.getText().equals(emptyString)) {
        newCalendar.set(Calendar.HOUR_OF_DAY, 23);
        newCalendar.set(Calendar.MINUTE, 59);
      } else {
        final Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(endTimeSearchString.getSelection());
        newCalendar.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
        newCalendar.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
      }
      // Seconds are always 59.999, so an end time of 14:30 reaches through 14:30:59.999.
      newCalendar.set(Calendar.SECOND, 59);
      newCalendar.set(Calendar.MILLISECOND, 999);
      endDate = newCalendar.getTime();
    }
    checkForInvalidEntry();
    changeSupport.firePropertyChange(PROPERTY_CHANGED_ENDDATE, oldEndDate, endDate);
  }

  /**
   * Compares the combined values only when both are set: start 14:30 and end 09:00 on one day
   * warn, while start and end both at 14:30 give 14:30:00.000 and 14:30:59.999 and pass.
   */
  private void checkForInvalidEntry() {
    if (startDate != null && endDate != null) {
      if (endDate.getTime() - startDate.getTime() < 0) {
        final MessageBox mb = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.OK);
        mb.setMessage("Negative timeframe selected. You won't get any results.");
        mb.setText("Time frame");
        mb.open();
      }
    }
  }

  /**
   * Listeners receive the property names above with the previous and new combined Date.
   */
  public void addTimePropertyChangeListener(final PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public Date getStartDate() {
    return startDate;
  }

  @Override
  public Date getEndDate() {
    return endDate;
  }

  @Override
  public void setStartDate(final Date startDate) {
    // Writes the same moment into both fields; startDate itself follows from the fields' modify
    // handling, which sets its seconds to 0.
    startDateSearchString.setSelection(startDate);
    startTimeSearchString.setSelection(startDate);
  }

  @Override
  public void setEndDate(final Date endDate) {
    // When the end is recombined its seconds become 59.999, so an end passed in at 10:15:20 reads
    // back as 10:15:59.999.
    endDateSearchString.setSelection(endDate);
    endTimeSearchString.setSelection(endDate);
  }

  @Override
  public void cleanContent() {
    // Clears only the fields; unlike the Clear buttons, this does not null startDate and endDate
    // directly, so they follow only from the fields' modify handling.
    startDateSearchString.setSelection(null);
    startTimeSearchString.setSelection(null);
    endDateSearchString.setSelection(null);
    endTimeSearchString.setSelection(null);
  }
}
