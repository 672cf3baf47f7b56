/*
 * A row of push buttons, one per given time interval. Each button sets the start of a time range
 * to midnight a fixed number of days from today and clears the range's end through the callback.
 */
package de.vw.exam.client.application.search.internal.search.ui;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TimeButtonComposite extends Composite {

  private ITimeIntervalCallback timeInterval;

  public TimeButtonComposite(final Composite parent, final ITimeIntervalCallback timeInterval,
      final Collection<TimeInterval> buttonTypes) {
    super(parent, SWT.NONE);
    this.timeInterval = timeInterval;
    createContent(buttonTypes);
  }

  private void createContent(final Collection<TimeInterval> buttonTypes) {
    // One grid column per button keeps all buttons in a single row.
    setLayout(buttonTypes.size());

    for (final TimeInterval buttonType : buttonTypes) {
      final Button button = new Button(this, SWT.PUSH);
      button.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
      button.setText(buttonType.getName());
      // The listener captures its own loop value, so each button applies its own day offset.
      button.addListener(SWT.Selection, new Listener() {
        public void handleEvent(final Event event) {
          setTimeFrameSearchStrings(buttonType.getDayDelta());
        }
      });
      
    }

  }

  private void setLayout(final int length) {
    // Calls the inherited setLayout(Layout); this private overload only takes the column count.
    setLayout(new GridLayout(length, false));
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    // Spans four columns of the parent's grid.
    gd.horizontalSpan = 4;
    setLayoutData(gd);
  }

  /**
   * A delta of -7 gives today minus seven days at 00:00:00; adding to the day of month rolls over
   * month and year boundaries, and the milliseconds keep the current clock value.
   */
  protected void setTimeFrameSearchStrings(final int dayDelta) {
    final Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_MONTH, dayDelta);
    
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    final Date date = calendar.getTime();
    
    // The end is cleared first, so an earlier end never meets the new start.
    timeInterval.setEndDate(null);
    timeInterval.setStartDate(date);
  }

}
