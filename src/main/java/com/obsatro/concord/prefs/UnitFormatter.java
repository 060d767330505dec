/*
 * Turns a number and a UnitKind code into display text and a localized unit label, writing both
 * into a FormattedValue the caller supplies. Labels come from string resources through the
 * context, and the speed and distance labels follow the distance unit in the user's settings.
 */
package com.obsatro.concord.prefs;

import android.content.Context;

import com.obsatro.concord.R;

public final class UnitFormatter {

    private final Context context;

    private final UserPrefs settings;

    public UnitFormatter(final Context context, final UserPrefs settings) {
        this.context = context;
        this.settings = settings;
    }

    static final class UnitKind {
        public static final int COUNT = 1;
        public static final int MILLION = 2;
        public static final int COMPOUND_TIME = 3;
        public static final int HOUR = 4;
        public static final int MINUTE = 5;
        public static final int SECOND = 6;
        public static final int KILOCALORIE = 7;
        public static final int SPEED = 8;
        public static final int DISTANCE = 9;
        public static final int PERCENT = 10;

        private static final int[] VALUES = new int[] { COUNT, MILLION, COMPOUND_TIME, HOUR, MINUTE, SECOND, KILOCALORIE,
            SPEED, DISTANCE, PERCENT };

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] getAll() {
            return VALUES.clone();
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing UnitFormatter. text and label
     * hold the main value; shortText and shortLabel hold the minutes part of a time.
     */
    public final class FormattedValue {
        String label;

        String text;

        String shortLabel;

        String shortText;

    }

    /**
     * Fields are only written and never cleared, so a reused FormattedValue keeps earlier values
     * in any field this call skips. An unknown unit code writes nothing.
     */
    final void formatValue(final double value, final int unit, final FormattedValue formattedValue) {
        String label = "";
        int kind = unit;
        double rawValue = value;
        // calculate minutes/seconds
        if (kind == UnitKind.COMPOUND_TIME) {
            // Worked example: 3725 seconds recurses with 1 as HOUR (text "1" with the hour label),
            // then 3725 / 60 % 60 ≈ 2.08 continues as SECOND. 125 seconds instead becomes about
            // 2.08 as MINUTE.
            if (value >= 3600) {
                formatValue((int) value / 3600, UnitKind.HOUR, formattedValue);
                rawValue = value / 60 % 60;
                kind = UnitKind.SECOND;
            } else {
                rawValue = value / 60;
                kind = UnitKind.MINUTE;
            }
        }

        switch (kind) {
        case UnitKind.COUNT:
            // no appendix
            break;

        case UnitKind.MILLION:
            label = getString(R.string.MillionShort);
            break;

        case UnitKind.PERCENT:
            label = getString(R.string.UnitPercentage);
            break;

        case UnitKind.SPEED:
            label = getString(settings.getDistanceUnit().speedUnitLabelResId);
            break;

        case UnitKind.DISTANCE:
            label = getString(settings.getDistanceUnit().distanceUnitLabelResId);
            break;

        case UnitKind.HOUR:
            label = getString(R.string.UnitHour);
            break;

        case UnitKind.MINUTE:
        // SECOND holds the minutes left over after whole hours, so it also uses the minute label.
        case UnitKind.SECOND:
            label = getString(R.string.UnitMinute);
            break;

        case UnitKind.KILOCALORIE:
            label = getString(R.string.UnitKilocalorie);
            break;
        }

        String rawText = "";
        switch (kind) {
        case UnitKind.MILLION:
        case UnitKind.PERCENT:
            rawText = String.format("%.2f", rawValue);
            break;

        case UnitKind.SPEED:
        case UnitKind.DISTANCE:
        case UnitKind.HOUR:
        case UnitKind.MINUTE:
        case UnitKind.KILOCALORIE:
        case UnitKind.COUNT:
            rawText = String.format("%.0f", rawValue);
            break;

        case UnitKind.SECOND:
            // Zero-padded to two digits, so 2.08 prints as "02" beside the hour value.
            rawText = String.format("%02.0f", rawValue);
            break;

        }

        switch (kind) {
        // COUNT sets only text and leaves label as it was.
        case UnitKind.COUNT:
            formattedValue.text = rawText;
            break;

        case UnitKind.MILLION:
        case UnitKind.PERCENT:
        case UnitKind.SPEED:
        case UnitKind.DISTANCE:
        case UnitKind.HOUR:
        case UnitKind.KILOCALORIE:
            formattedValue.text = rawText;
            formattedValue.label = label;
            break;

        case UnitKind.SECOND:
            // no break!
        case UnitKind.MINUTE:
            formattedValue.shortText = rawText;
            formattedValue.shortLabel = label;
            break;
        }
    }

    private String getString(final int stringId) {
        return context.getString(stringId);
    }

}
