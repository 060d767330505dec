/*
 * Classifies driving events by type and band. Thresholds come from integer resources of the
 * running App, and getSeverity compares a band with them. getIcon turns type and severity into a
 * marker drawable id, and hasEventsAboveThreshold scans a ConnectionStats counter from the
 * threshold upward. toBand and bandToValue convert between raw values and band numbers in steps of
 * 50, and highestBand turns the top non-empty band of several maps back into a value.
 */
package com.obsatro.concord.data;

import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;

import java.util.Map;

public class DrivingEvents {

    private final static String TAG = "com.obsatro.concord.data.b";

    public enum DrivingEventType {
        SPEED_UP, BRAKING, CORNERING_LEFT, CORNERING_RIGHT, IDLING, UNKNOWN
    }

    public enum Severity {
        ORANGE, RED, UNKNOWN
    }

    /**
     * Only the four directional types have counters. IDLING and UNKNOWN fall through the switch,
     * log a warning and yield null, which callers such as hasEventsAboveThreshold must handle.
     */
    public static ConnectionStats.Counter selectBandCounts(final DrivingEventType drivingEventType,
                                                           final ConnectionStats dashboardResponse) {
        switch (drivingEventType) {
            case SPEED_UP:
                return dashboardResponse.speedUp;
            case BRAKING:
                return dashboardResponse.braking;
            case CORNERING_LEFT:
                return dashboardResponse.corneringLeft;
            case CORNERING_RIGHT:
                return dashboardResponse.corneringRight;
        }
        Logger.warn(TAG, "Unknown driving event type " + drivingEventType.name());
        return null;
    }

    /**
     * Reads the resource on every call, so App.getInstance() must already be set up. UNKNOWN logs
     * a warning and gets threshold 0.
     */
    public static int getThreshold(final DrivingEventType drivingEventType) {
        switch (drivingEventType) {
            case SPEED_UP:
                return App.getInstance().getResources().getInteger(R.integer.threshold_speedup);
            case BRAKING:
                return App.getInstance().getResources().getInteger(R.integer.threshold_braking);
            case CORNERING_LEFT:
            case CORNERING_RIGHT:
                return App.getInstance().getResources().getInteger(R.integer.threshold_cornering);
            case IDLING:
                return App.getInstance().getResources().getInteger(R.integer.threshold_idling);
        }
        Logger.warn(TAG, "Unknown driving event type " + drivingEventType.name()
                + ", will return 0 as threshold band.");
        return 0;
    }

    /**
     * A null band or IDLING returns UNKNOWN before any resource lookup. With a threshold of 3,
     * bands 5 and up are RED and bands 3 and 4 are ORANGE. Anything below 3 logs an error and is
     * UNKNOWN.
     */
    public static Severity getSeverity(final DrivingEventType drivingEventType, final Integer band) {
        if (band == null) {
            return Severity.UNKNOWN;
        }
        if (drivingEventType.equals(DrivingEventType.IDLING)) {
            return Severity.UNKNOWN;
        }
        final int threshold = getThreshold(drivingEventType);
        if (band >= threshold + 2) {
            return Severity.RED;
        }
        if (band >= threshold) {
            return Severity.ORANGE;
        }
        Logger.error(TAG,
                "Requesting severity for driving event band below threshold: band: " + band
                        + ", threshold: " + threshold + ". type: " + drivingEventType.name());
        return Severity.UNKNOWN;
    }

    public static Integer getIcon(final DrivingEventType drivingEventType, final Integer band,
                                  final boolean big) {
        final Severity s = getSeverity(drivingEventType, band);
        if (s.equals(Severity.UNKNOWN)) {
            Logger.warn(TAG, "Cannot return icon for driving event with unknown severity");
            return null;
        }
        boolean red = s == Severity.RED;
        // For each type, big selects the _big drawable and red chooses between red and orange.
        // Both cornering directions share one set of drawables.
        switch (drivingEventType) {
            case SPEED_UP:
                return big ? (red ? R.drawable.track_marker_acceleration_red_big
                        : R.drawable.track_marker_acceleration_orange_big)
                        : red ? R.drawable.track_marker_acceleration_red
                        : R.drawable.track_marker_acceleration_orange;
            case BRAKING:
                return big ? (red ? R.drawable.track_marker_braking_red_big
                        : R.drawable.track_marker_braking_orange_big) : red ? R.drawable.track_marker_braking_red
                        : R.drawable.track_marker_braking_orange;
            case CORNERING_LEFT:
            case CORNERING_RIGHT:
                return big ? (red ? R.drawable.track_marker_cornering_red_big
                        : R.drawable.track_marker_cornering_orange_big)
                        : red ? R.drawable.track_marker_cornering_red
                        : R.drawable.track_marker_cornering_orange;
        }
        // Reached for UNKNOWN with a band of 0 or more. Its threshold is 0, so it gets ORANGE or
        // RED severity, but it has no drawable case.
        Logger.warn(TAG, "This driving event type icon is currently not supported:"
                + drivingEventType.name());
        return null;
    }

    // Values are grouped in steps of 50; the two lowest steps both map to band 0.
    public static Integer toBand(final Integer value) {
        if (value == null) {
            return null;
        }
        final int range = 50;
        // The sign is dropped: -260 and 260 both give 260 / 50 = 5, which is returned as band 3,
        // while 120 gives 2, which is returned as 0. Math.abs(Integer.MIN_VALUE) stays negative,
        // so that value returns 0.
        final int absValue = Math.abs(value);
        final int band = absValue / range;
        if (band >= 2) {
            return band - 2;
        }

        return 0;
    }

    public static int bandToValue(final Integer value) {
        if (value == null || value < 0) {
            return 0;
        }
        // Gives the lowest value that toBand maps to this band when the band is 1 or more. For
        // example, band 3 gives 250, and toBand(250) is 3. Null or negative bands give 0.
        return 50 * value + 100;
    }

    // Searches bands from the highest (18) downwards for the first one with a positive count.
    @SafeVarargs
    public static Integer highestBand(final Map<Integer, ? extends Number>... bandMaps) {
        // Bands are the outer loop, so a higher band in any map wins whatever the map order. For
        // example, band 4 in one map and band 7 in another return bandToValue(7) = 450. Keys
        // outside 0 to 18 are ignored.
        for (int index = 18; index >= 0; index--) {
            for (final Map<Integer, ? extends Number> bandMap : bandMaps) {
                final Number number = bandMap.get(index);
                if ((number != null) && (number.intValue() > 0)) {
                    return bandToValue(index);
                }
            }
        }

        return null;
    }

    public static boolean hasEventsAboveThreshold(DrivingEventType eventType,
                                                  ConnectionStats stats) {
        ConnectionStats.Counter response = selectBandCounts(eventType, stats);
        // Covers IDLING and UNKNOWN, which have no counter, as well as a counter without counts.
        if (response == null || response.countsByKey == null) {
            return false;
        }

        final int threshold = getThreshold(eventType);

        // The scan includes the threshold band itself, matching getSeverity, where a band equal to
        // the threshold is ORANGE.
        for (int index = threshold; index <= 18; index++) {
            Long bandSum = response.countsByKey.get(index);
            if (bandSum != null && bandSum > 0L) {
                return true;
            }
        }

        return false;
    }

}
