/*
 * Aggregates the rows returned by KpiDatabase.getKpis into public totals and daily maxima for
 * display. refreshStatistics resets the KPI fields and then walks the rows. A row with metric1,
 * metric2 and metric3 all null counts as an overall summary row, and a row with metric3 set counts
 * as one day; each kind feeds sums or maxima. At the end it converts the two distance maxima into
 * the user's distance unit and calls loadTimestamps for the foreground times. Callers read the
 * fields directly after a refresh.
 */
package com.obsatro.concord.fragment;

import com.obsatro.concord.App;
import com.obsatro.concord.data.DrivingEventSummary;
import com.obsatro.concord.data.KpiDatabase;
import com.obsatro.concord.data.ValueSums;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.prefs.UserPrefs;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DrivingStatistics {

    public long approxRevolutions;
    public long shortTrips;

    public long runtimeBelow50Degrees;
    public long shortDistanceTrips;
    public long longestNightDrive;

    public int  overallMileage = 0;
    public int  drivingCalories = 0;
    public int  longestDayDistance = 0;
    public int  mostTripsPerDay = 0;

    public int  coldStarts = 0;
    public int  longestDailyIdle = 0;
    public long totalEngineRuntime = 0;

    public int  leftCurves = 0;
    public int  rightCurves = 0;

    public long appForegroundTime = 0;
    public long appForegroundTimeWhileDriving = 0;

    /**
     * Returns before the reset when no database exists, so the fields keep whatever the previous
     * refresh left in them.
     */
    public final void refreshStatistics() {
        final KpiDatabase db = KpiDatabase.getInstance();
        if (db == null) {
            return;
        }

        final List<DrivingEventSummary> rows = db.getKpis();

        // Reset all in advance.
        overallMileage           = 0;
        drivingCalories          = 0;
        longestDayDistance           = 0;
        mostTripsPerDay       = 0;
        coldStarts           = 0;
        longestDailyIdle        = 0;
        totalEngineRuntime        = 0;
        leftCurves      = 0;
        rightCurves      = 0;
        approxRevolutions    = 0;
        shortTrips     = 0;
        longestNightDrive   = 0;
        runtimeBelow50Degrees       = 0;
        shortDistanceTrips      = 0;

        // Created once with the current time. The set calls below change only the date, so both
        // dates share the same time of day and it cancels out of their difference.
        final GregorianCalendar gcal = new GregorianCalendar();
        for (int i = 0; i < rows.size(); i++) {
            final DrivingEventSummary k = rows.get(i);

            // Fields assigned with = take the last summary row's value, while those added with +=
            // accumulate over every summary row. Rows that have metric1 or metric2 but no metric3
            // match neither branch and are ignored.
            if (k.metric3 == null && k.metric2 == null && k.metric1 == null) {
                // No day set: overall summary row

                runtimeBelow50Degrees       = com.google.common.base.MoreObjects.firstNonNull(k.metric22, 0);
                shortDistanceTrips      = com.google.common.base.MoreObjects.firstNonNull(k.metric25, 0);

                leftCurves      = ValueSums.sum(k.bandMap4);
                rightCurves      = ValueSums.sum(k.bandMap5);

                approxRevolutions    = com.google.common.base.MoreObjects.firstNonNull(k.metric17, 0);
                shortTrips     = com.google.common.base.MoreObjects.firstNonNull(k.metric20, 0);

                if (k.metric8 != null) {
                    coldStarts += k.metric8;
                }

                if (k.metric4 != null) {
                    overallMileage += k.metric4;
                }

                if (k.metric5 != null) {
                    totalEngineRuntime += k.metric5;
                    drivingCalories += k.metric5;
                }

                if (k.metric6 != null) {
                    drivingCalories += k.metric6;
                }

            } else {
                // Daily row

                if (k.metric3 != null) {
                    if (k.metric27 != null) {
                        longestNightDrive = Math.max(longestNightDrive, k.metric27);
                    }

                    if (k.metric28 != null) {
                        // Starts from this day's metric28. The loop below may add metric27 of the
                        // next daily row, and the resulting sum then competes for
                        // longestNightDrive.
                        Integer dailyDistance = k.metric28;

                        // add the next day's value if it is at most one day later
                        for (int j = i + 1; j < rows.size(); j++) {
                            DrivingEventSummary kNext = rows.get(j);
                            // Non-daily rows in between are skipped, but the first daily row ends
                            // the search whether or not it adds anything.
                            if (kNext.metric3 == null) {
                                // not a daily summary
                                continue;
                            }
                            if (kNext.metric27 != null) {
                                // metric1, metric2 and metric3 are used as year, month and day, so
                                // daily rows are expected to carry all three. The month is lowered
                                // by one because Calendar months start at zero.
                                gcal.set(k.metric1.intValue(), k.metric2.intValue() - 1,
                                        k.metric3.intValue());
                                final Date today = gcal.getTime();
                                gcal.set(kNext.metric1.intValue(), kNext.metric2.intValue() - 1,
                                        kNext.metric3.intValue());
                                final Date tomorrow = gcal.getTime();
                                long diff = tomorrow.getTime() - today.getTime();
                                // Consecutive calendar days differ by 86,400 seconds and pass this
                                // check. A two-day gap gives 172,800 seconds, and the following
                                // row's metric27 is then not added.
                                if (TimeUnit.MILLISECONDS.toSeconds(diff) <= TimeUnit.DAYS.
                                        toSeconds(1)) {
                                    dailyDistance += kNext.metric27;
                                }
                            }
                            // Only the first following day is considered
                            break;
                        }

                        longestNightDrive = Math.max(longestNightDrive, dailyDistance);
                    }

                    if (k.metric6 != null) {
                        longestDailyIdle = Math.max(longestDailyIdle, k.metric6);
                    }

                    if (k.metric4 != null) {
                        longestDayDistance = Math.max(longestDayDistance, k.metric4);
                    }

                    if (k.metric9 != null) {
                        mostTripsPerDay = Math.max(mostTripsPerDay, k.metric9);
                    }
                }
            }
        }

        // Final conversion to the selected distance unit
        UserPrefs p = UserPrefs.getInstance();
        DistanceUnit DU               = p.getDistanceUnit();

        // Only these two maxima are converted here; each value goes through double and is narrowed
        // back to its field's type.
        this.longestDayDistance                 = DU.convert((double) longestDayDistance).intValue();
        this.longestNightDrive         = DU.convert((double) longestNightDrive).longValue();

        loadTimestamps();
    }

    final void loadTimestamps() {
        final UserPrefs userPrefs = UserPrefs.getInstance(App.getInstance());
        // Without preferences, the two foreground fields keep their previous values.
        if (userPrefs == null) {
            return;
        }

        // get these timestamps in seconds
        appForegroundTime = userPrefs.getAppForegroundTime() / 1000L;
        appForegroundTimeWhileDriving = userPrefs.getAppForegroundTimeWeekday() / 1000L;
    }
}
