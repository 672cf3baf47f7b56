/*
 * Read, set and clear the start and end of a date-time range held by a widget.
 */
package de.vw.exam.client.application.search.internal.search.ui;

import java.util.Date;

public interface ITimeIntervalCallback {
  public Date getStartDate();
  
  public Date getEndDate();
  
  public void setStartDate(Date startDate);
  
  public void setEndDate(Date endDate);
  
  public void cleanContent();
}
