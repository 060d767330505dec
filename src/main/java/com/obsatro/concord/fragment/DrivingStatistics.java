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

    public long durationSeconds;
    public long distanceMeters;

    public long totalSeconds;
    public long totalDistance;
    public long maxDailyDistance;

    public int  ecoScore = 0;
    public int  ecoPoints = 0;
    public int  maxScore = 0;
    public int  maxSecondary = 0;

    public int  sumScore = 0;
    public int  maxEcoScore = 0;
    public long sumDistance = 0;

    public int  distanceUnitA = 0;
    public int  distanceUnitB = 0;

    public long timeBoundary = 0;
    public long endTime = 0;

    public final void refreshStatistics() {
        final KpiDatabase db = KpiDatabase.getInstance();
        if (db == null) {
            return;
        }

        final List<DrivingEventSummary> rows = db.getKpis();

        // Reset all in advance.
        ecoScore           = 0;
        ecoPoints          = 0;
        maxScore           = 0;
        maxSecondary       = 0;
        sumScore           = 0;
        maxEcoScore        = 0;
        sumDistance        = 0;
        distanceUnitA      = 0;
        distanceUnitB      = 0;
        durationSeconds    = 0;
        distanceMeters     = 0;
        maxDailyDistance   = 0;
        totalSeconds       = 0;
        totalDistance      = 0;

        final GregorianCalendar gcal = new GregorianCalendar();
        for (int i = 0; i < rows.size(); i++) {
            final DrivingEventSummary k = rows.get(i);

            if (k.metric3 == null && k.metric2 == null && k.metric1 == null) {
                // No day set: overall summary row

                totalSeconds       = com.google.common.base.MoreObjects.firstNonNull(k.metric22, 0);
                totalDistance      = com.google.common.base.MoreObjects.firstNonNull(k.metric25, 0);

                distanceUnitA      = ValueSums.sum(k.bandMap4);
                distanceUnitB      = ValueSums.sum(k.bandMap5);

                durationSeconds    = com.google.common.base.MoreObjects.firstNonNull(k.metric17, 0);
                distanceMeters     = com.google.common.base.MoreObjects.firstNonNull(k.metric20, 0);

                if (k.metric8 != null) {
                    sumScore += k.metric8;
                }

                if (k.metric4 != null) {
                    ecoScore += k.metric4;
                }

                if (k.metric5 != null) {
                    sumDistance += k.metric5;
                    ecoPoints += k.metric5;
                }

                if (k.metric6 != null) {
                    ecoPoints += k.metric6;
                }

            } else {
                // Daily row

                if (k.metric3 != null) {
                    if (k.metric27 != null) {
                        maxDailyDistance = Math.max(maxDailyDistance, k.metric27);
                    }

                    if (k.metric28 != null) {
                        Integer dailyDistance = k.metric28;

                        // add the next day's value if it is at most one day later
                        for (int j = i + 1; j < rows.size(); j++) {
                            DrivingEventSummary kNext = rows.get(j);
                            if (kNext.metric3 == null) {
                                // not a daily summary
                                continue;
                            }
                            if (kNext.metric27 != null) {
                                gcal.set(k.metric1.intValue(), k.metric2.intValue() - 1,
                                        k.metric3.intValue());
                                final Date today = gcal.getTime();
                                gcal.set(kNext.metric1.intValue(), kNext.metric2.intValue() - 1,
                                        kNext.metric3.intValue());
                                final Date tomorrow = gcal.getTime();
                                long diff = tomorrow.getTime() - today.getTime();
                                if (TimeUnit.MILLISECONDS.toSeconds(diff) <= TimeUnit.DAYS.
                                        toSeconds(1)) {
                                    dailyDistance += kNext.metric27;
                                }
                            }
                            // Only the first following day is considered
                            break;
                        }

                        maxDailyDistance = Math.max(maxDailyDistance, dailyDistance);
                    }

                    if (k.metric6 != null) {
                        maxEcoScore = Math.max(maxEcoScore, k.metric6);
                    }

                    if (k.metric4 != null) {
                        maxScore = Math.max(maxScore, k.metric4);
                    }

                    if (k.metric9 != null) {
                        maxSecondary = Math.max(maxSecondary, k.metric9);
                    }
                }
            }
        }

        // Final conversion to the selected distance unit
        UserPrefs p = UserPrefs.getInstance();
        DistanceUnit DU               = p.getDistanceUnit();

        this.maxScore                 = DU.convert((double) maxScore).intValue();
        this.maxDailyDistance         = DU.convert((double) maxDailyDistance).longValue();

        loadTimestamps();
    }

    final void loadTimestamps() {
        final UserPrefs userPrefs = UserPrefs.getInstance(App.getInstance());
        if (userPrefs == null) {
            return;
        }

        // get these timestamps in seconds
        timeBoundary = userPrefs.getAppForegroundTime() / 1000L;
        endTime = userPrefs.getAppForegroundTimeWeekday() / 1000L;
    }
}
