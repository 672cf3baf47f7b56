/*
 * Quick-select ranges, each with a button label and a day offset from today, where 0 is today and
 * negative values reach back that many days.
 */
package de.vw.exam.client.application.search.internal.search.ui;

public enum TimeInterval {

  TODAY("Today", 0), YESTERDAY("Since Yesterday", -1), LAST_7_DAYS("Last 7 Days", -7),
  LAST_14_DAYS("Last 14 Days", -14);

  private String name;
  private int dayDelta;

  TimeInterval(final String name, final int dayDelta) {
    this.name = name;
    this.dayDelta = dayDelta;
  }

  protected String getName() {
    return name;
  }

  protected int getDayDelta() {
    return dayDelta;
  }

}
