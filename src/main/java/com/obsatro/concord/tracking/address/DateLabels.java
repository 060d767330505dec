package com.obsatro.concord.tracking.address;

import android.text.format.DateUtils;

import com.obsatro.concord.App;

import java.util.Date;

/**
 * Combines the time of a date with an optional label.
 */
public final class DateLabels {

  /**
   * Formats the time of the provided date.
   *
   * @param date Date to format.
   * @return A representation of the time of the provided date.
   */
  private static CharSequence formatDate(Date date) {
    // Shows only the time of day, with no date part.
    return DateUtils.formatDateTime(App.getInstance(), date.getTime(), DateUtils.FORMAT_SHOW_TIME);
  }

  /**
   * Creates a label that reports the time and, if available, the address label.
   *
   * @param date Date to display.
   * @param address Optional address label or null.
   * @return CharSequence containing both time and address.
   */
  public static CharSequence formatDateWithLabel(Date date, String address) {
    if (address == null) {
      return formatDate(date);
    } else {
      // Time and label are joined by one space, so an empty label leaves a trailing space.
      return String.format("%s %s", formatDate(date), address);
    }
  }
}
