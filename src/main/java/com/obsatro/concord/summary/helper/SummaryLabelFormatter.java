package com.obsatro.concord.summary.helper;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helper class that is able to turn date information into locale-sensitive human-viewable strings.
 */
public final class SummaryLabelFormatter {
    private static final String TAG = "com.obsatro.concord.summary.helper.a";

    // Prevent instantiation
    private SummaryLabelFormatter()
    {
    }

    /**
     * Pass null for the values you don't want to present.
     */
    public static String formatLabel(final Integer day, final Integer month, final Integer year)
    {
        // A year is always required, and a day without a month is rejected. Both cases log an
        // error and return an empty string.
        if (year == null || (day != null && month == null)) {
            Log.e(TAG, "No year provided. This is a bug.");
            return "";
        }
        else if (month == null) {
            return String.valueOf(year);
        }
        Calendar cal = Calendar.getInstance();
        // Resetting the day keeps a month-only label from inheriting today's day. For example,
        // today being the 31st with month 2 would otherwise roll over into the next month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        // The month argument is 1-based, while Calendar months are 0-based.
        cal.set(Calendar.MONTH, month - 1);

        DateFormat dateFormat;
        if (day == null) {
            dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());   //only month and year
        }
        else {
            // Uses the default locale's date style. The day is only set in this branch.
            dateFormat = DateFormat.getDateInstance();   //with day too (per locale)
            cal.set(Calendar.DAY_OF_MONTH, day);
        }

        return dateFormat.format(cal.getTime());
    }
}
