/*
 * Fills a statistics layout with formatted values from a DrivingStatistics object. bindStatistics
 * passes each of sixteen fields to bindStatistic, together with the id of its row view and a
 * localized label. bindStatistic scales the raw long where needed and formats it through
 * UnitFormatter, choosing the kind from the row id. It then writes the value and unit texts into
 * that row. The view given to the constructor is expected to contain every row id, and each row
 * needs a label TextView, while value and unit views a row lacks are skipped.
 */
package com.obsatro.concord.prefs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.fragment.DrivingStatistics;

public final class StatisticsBinder {
    /**
     * Root view that is searched by id for each statistic row.
     */
    private final View view;
    /**
     * Used for string lookups and for building a UnitFormatter on each bind.
     */
    private final Context context;

    public StatisticsBinder(Context context, View statistics) {
        this.context = context;
        view = statistics;
    }

    /**
     * Each row is bound independently, so rows can be reordered as long as id, field and label
     * stay matched. A row id with no case in bindStatistic's switch gets no formatting at all.
     */
    public final void bindStatistics(DrivingStatistics drivingStatistics) {
        bindStatistic(R.id.mydriving_statistic_longest_drive_on_a_day, drivingStatistics.longestDayDistance, getString(R.string.mydriving_statistik_longest_drive_on_a_day));
        bindStatistic(R.id.mydriving_statistic_longest_night_drive, drivingStatistics.longestNightDrive, getString(R.string.mydriving_statistik_longest_night_drive));
        bindStatistic(R.id.mydriving_statistic_longest_idle_per_day, drivingStatistics.longestDailyIdle, getString(R.string.mydriving_statistik__longest_idle_per_day));
        bindStatistic(R.id.mydriving_statistic_most_trips_per_day, drivingStatistics.mostTripsPerDay, getString(R.string.mydriving_statistik_most_trips_per_day));
        bindStatistic(R.id.mydriving_statistic_total_engine_runtime, drivingStatistics.totalEngineRuntime, getString(R.string.mydriving_statistik_total_engine_runtime));
        bindStatistic(R.id.mydriving_statistic_runtime_below_50_degree, drivingStatistics.runtimeBelow50Degrees, getString(R.string.mydriving_statistik_runtime_below_50_degree));
        bindStatistic(R.id.mydriving_statistic_number_of_coldstarts, drivingStatistics.coldStarts, getString(R.string.mydriving_statistik_number_of_coldstarts));
        bindStatistic(R.id.mydriving_statistic_appro_revolutions, drivingStatistics.approxRevolutions, getString(R.string.mydriving_statistik_appro_revolution));
        bindStatistic(R.id.mydriving_statistic_number_of_left_curves, drivingStatistics.leftCurves, getString(R.string.mydriving_statistik_number_of_left_curves));
        bindStatistic(R.id.mydriving_statistic_number_of_short_distance_trips, drivingStatistics.shortDistanceTrips, getString(R.string.mydriving_statistik_number_of_short_distance_trips));
        bindStatistic(R.id.mydriving_statistic_number_of_right_curves, drivingStatistics.rightCurves, getString(R.string.mydriving_statistik_number_of_right_curves));
        bindStatistic(R.id.mydriving_statistic_number_of_short_trips, drivingStatistics.shortTrips, getString(R.string.mydriving_statistik_number_of_short_trips));
        bindStatistic(R.id.mydriving_statistic_driving_calorines, drivingStatistics.drivingCalories, getString(R.string.mydriving_statistik_burned_calories_while_driving));
        bindStatistic(R.id.mydriving_statistic_app_in_foreground_time, drivingStatistics.appForegroundTime, getString(R.string.mydriving_statistik_overall_uptime_of_the_app));
        bindStatistic(R.id.mydriving_statistic_app_in_forground_while_driving, drivingStatistics.appForegroundTimeWhileDriving, getString(R.string.mydriving_statistik_overall_apptime_while_driving));
        bindStatistic(R.id.mydriving_statistic_overall_world_miles, drivingStatistics.overallMileage, getString(R.string.mydriving_statistik_overall_milage_around_the_world));
    }

    /**
     * Chooses scaling and UnitKind from resourceId, so a new statistic needs both a call in
     * bindStatistics and a case here. A fresh UnitFormatter is built on every call from the
     * current UserPrefs, so a change of unit preference takes effect at the next bind.
     */
    private void bindStatistic(int resourceId, long value, String label) {
        final UnitFormatter unitFormatter = new UnitFormatter(context, UserPrefs.getInstance());

        final UnitFormatter.FormattedValue formattedValue = unitFormatter.new FormattedValue();
        double formatValue = value;
        switch (resourceId) {
            case R.id.mydriving_statistic_longest_drive_on_a_day:
                // Divides by 1000 and rounds to a whole number before formatting as a distance, so
                // for example 12345 becomes 12.0.
                formatValue = (double)Math.round(formatValue / 1000d);
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.DISTANCE, formattedValue);
                break;
            case R.id.mydriving_statistic_longest_night_drive:
                formatValue = (double)Math.round(formatValue / 1000d);
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.DISTANCE, formattedValue);
                break;
            case R.id.mydriving_statistic_longest_idle_per_day:
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.COMPOUND_TIME, formattedValue);
                break;
            case R.id.mydriving_statistic_most_trips_per_day:
            case R.id.mydriving_statistic_number_of_coldstarts:
            case R.id.mydriving_statistic_number_of_left_curves:
            case R.id.mydriving_statistic_number_of_right_curves:
            case R.id.mydriving_statistic_number_of_short_distance_trips:
            case R.id.mydriving_statistic_number_of_short_trips:
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.COUNT, formattedValue);
                break;
            case R.id.mydriving_statistic_total_engine_runtime:
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.COMPOUND_TIME, formattedValue);
                break;
            case R.id.mydriving_statistic_runtime_below_50_degree:
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.COMPOUND_TIME, formattedValue);
                break;
            case R.id.mydriving_statistic_driving_calorines:

                // Divides by 60, multiplies by 2.5 and rounds, so for example 3600 becomes 150.0
                // before being formatted as kilocalories.
                formatValue = (double)Math.round((formatValue/60)*2.5);
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.KILOCALORIE, formattedValue);
                break;
            case R.id.mydriving_statistic_app_in_foreground_time:
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.COMPOUND_TIME, formattedValue);
                break;
            case R.id.mydriving_statistic_app_in_forground_while_driving:
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.COMPOUND_TIME, formattedValue);
                break;
            case R.id.mydriving_statistic_overall_world_miles:
                // Percentage of the earth's circumference in meters
                formatValue /= 40075017d;
                // With the divisor above, 400750 gives about 0.0099999, and multiplying by 100
                // makes that about 1.0 percent.
                formatValue *= 100;
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.PERCENT, formattedValue);
                break;
            case R.id.mydriving_statistic_appro_revolutions:
                // Expresses the count in millions for the MILLION kind, so for example 2500000
                // becomes 2.5.
                formatValue /= 1000000d;
                unitFormatter.formatValue( formatValue, UnitFormatter.UnitKind.MILLION, formattedValue);
                break;
        }

        // If the formatter filled none of the four strings, the row is left untouched and keeps
        // whatever the layout already showed.
        boolean hasText = formattedValue.text != null
                || formattedValue.label != null
                || formattedValue.shortText != null
                || formattedValue.shortLabel != null;

        if (hasText) {
            // The row must be a ViewGroup holding value, unit, value2, unit2 and label children,
            // because the cast fails if the id points at a plain view.
            ViewGroup statistic = (ViewGroup) view.findViewById(resourceId);

            // The primary and short forms are set independently, and a null string hides its
            // TextView with GONE so that it takes up no space.
            setTextOrHide(statistic, R.id.value, formattedValue.text);
            setTextOrHide(statistic, R.id.unit, formattedValue.label);

            setTextOrHide(statistic, R.id.value2, formattedValue.shortText);
            setTextOrHide(statistic, R.id.unit2, formattedValue.shortLabel);

            ((TextView) statistic.findViewById(R.id.label)).setText(label);
        }
    }

    /**
     * Returns silently when the container lacks that child, so a row may leave out the short value
     * or unit views.
     */
    private static void setTextOrHide(ViewGroup container, int resourceId, String text) {
        TextView view = (TextView) container.findViewById(resourceId);
        if (view == null)
            return;
        if (text != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
        else
            view.setVisibility(View.GONE);
    }

    private String getString(int resourceId) {
        return context.getString(resourceId);
    }
}
