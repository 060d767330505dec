/*
 * Adapts whichever DrivingEventSummary is stored in selected into the values that the six summary
 * detail views read, one inner binding per view, each implementing that view's source interface.
 * The bindings are inner classes, not static ones, so all six read the same selected field at the
 * moment they are called. Assigning selected once therefore changes the next answer of every
 * binding. Each getter first checks selected and the fields it uses. When anything is missing it
 * returns null for the score and g-force values and 0 for the numeric ones.
 */
package com.obsatro.concord.summary.ui;

import com.obsatro.concord.data.DrivingEventSummary;
import com.obsatro.concord.data.DrivingEvents;
import com.obsatro.concord.data.ValueSums;
import com.obsatro.concord.score.scoring.ScoreCalculator;
import com.obsatro.concord.score.scoring.ScoreResult;
import com.obsatro.concord.summary.ui.view.SummaryDetailDistance;
import com.obsatro.concord.summary.ui.view.SummaryDetailGforces;
import com.obsatro.concord.summary.ui.view.SummaryDetailScore;
import com.obsatro.concord.summary.ui.view.SummaryDetailSpeed;
import com.obsatro.concord.summary.ui.view.SummaryDetailTime;
import com.obsatro.concord.summary.ui.view.SummaryDetailTrips;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public final class SummaryDetailBindings {

    /**
     * Shared by every binding below and null until a summary is assigned; while it is null, every
     * getter returns its empty value.
     */
    public DrivingEventSummary selected = null;
    public final SummaryDetailBindings.ScoreBinding score = new SummaryDetailBindings.ScoreBinding();
    public final SummaryDetailBindings.GforceBinding gforces = new SummaryDetailBindings.GforceBinding();
    public final SummaryDetailBindings.SpeedBinding speed = new SummaryDetailBindings.SpeedBinding();
    public final SummaryDetailBindings.TimeBinding time = new SummaryDetailBindings.TimeBinding();
    public final SummaryDetailBindings.DistanceBinding distance = new SummaryDetailBindings.DistanceBinding();
    public final SummaryDetailBindings.TripsBinding trips = new SummaryDetailBindings.TripsBinding();

    public final class ScoreBinding implements SummaryDetailScore.ScoreSource {
        @Override
        public ScoreResult getScores() {
            if (selected == null) {
                return null;
            }
            return ScoreCalculator.scoreFromTrip(selected);
        }
    }

    public final class GforceBinding implements SummaryDetailGforces.GforcesSource {
        public Integer getSpeedUp() {
            if (selected == null || selected.bandMap3 == null) {
                return null;
            }
            return DrivingEvents.highestBand(selected.bandMap3);
        }

        public Integer getBraking() {
            if (selected == null || selected.bandMap2 == null) {
                return null;
            }
            return DrivingEvents.highestBand(selected.bandMap2);
        }

        public Integer getCornering() {
            // Cornering needs both band maps, and highestBand receives bandMap5 first and then
            // bandMap4; if either map is null the whole value is null rather than coming from one
            // map alone.
            if (selected == null || selected.bandMap4 == null || selected.bandMap5 == null) {
                return null;
            }
            return DrivingEvents.highestBand(selected.bandMap5, selected.bandMap4);
        }
    }

    public final class SpeedBinding implements SummaryDetailSpeed.SpeedStats {
        @Override
        public double getAmount() {
            return selected != null && selected.metric7 != null ? selected.metric7 : 0;
        }

        @Override
        public double getAverage() {
            if (selected == null || selected.metric6 == null || selected.metric4 == null || selected.metric5  == null) {
                return 0;
            }
            // metric5 and metric6 are treated as seconds in TimeBinding, so their sum divided by
            // 3600 gives hours; for example 3000 + 600 seconds gives 1.0.
            final double drivingHours = (selected.metric6 + selected.metric5 ) / 60.0 / 60.0;
            // Both checks keep the division away from zero or negative hours and non-positive
            // metric4; for example metric4 = 90000 with 1.0 hours gives 90000 / 1000 / 1.0 = 90.
            return selected.metric4 > 0 && drivingHours > 0 ? (selected.metric4 / 1000.0 / drivingHours) : 0;
        }
    }

    public final class TimeBinding implements SummaryDetailTime.TimeStats {
        @Override
        public int getDrivingMinutes() {
            // The conversion truncates to whole minutes, so 119 seconds yields 1.
            return selected != null && selected.metric5 != null ? (int) TimeUnit.SECONDS.toMinutes(selected.metric5) : 0;
        }
        @Override
        public int getStationaryMinutes() {
            return selected != null && selected.metric6 != null ? (int) TimeUnit.SECONDS.toMinutes(selected.metric6) : 0;
        }
    }

    public final class DistanceBinding implements SummaryDetailDistance.DistanceSource {
        @Override
        public int getStraights() {
            // Straights are what is left of metric4 after the corner share, clamped at 0; for
            // example metric4 = 80 with corners of 100 gives 0, not -20.
            return selected != null && selected.metric4 != null ? Math.max(selected.metric4 - getCorners(), 0) : 0;
        }

        @Override
        public int getCorners() {
            if (selected == null) {
                return 0;
            }
            // The corner value is the sum over both cornering band maps multiplied by 25; for
            // example a sum of 4 gives 100, which getStraights then subtracts from metric4.
            return ValueSums.sum(selected.bandMap4, selected.bandMap5) * 25;
        }
    }

    public final class TripsBinding implements SummaryDetailTrips.TripCounter {
        @Override
        public int getCount() {
            return selected != null && selected.metric9 != null ? selected.metric9 : 0;
        }
    }
}
