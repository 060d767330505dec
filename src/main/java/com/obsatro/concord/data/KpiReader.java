/*
 * Turns one record read through a ValueSource into a DrivingEventSummary. The date parts and a set
 * of single readings are copied into the builder unchanged, and five banded profiles are copied
 * into maps keyed by band number. Further metrics are computed by adding chosen bands, with a
 * missing value counted as zero. The day, month and year land in the same builder fields that
 * KpiDatabase uses for its date columns and row id, and each call builds a new object without
 * keeping state between calls.
 */
package com.obsatro.concord.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader holds no fields; everything it produces comes from the ValueSource passed to read.
 */
public final class KpiReader implements com.obsatro.business.commons.util.EntityReader {
    /**
     * Maps a missing value to 0 so the sums below can add every band; Guava's firstNonNull throws
     * only when both arguments are null, which the literal 0 rules out. For example, null gives 0
     * and 12 gives 12.
     */
    private static int toIntOrZero(final Integer integer) {
        return com.google.common.base.MoreObjects.firstNonNull(integer, 0);
    }

    /**
     * Apart from the copies and sums commented below, metric17 is a weighted rpm sum: each rpm
     * band is divided by 60 with integer division before it is multiplied, so remainders are
     * dropped and values under 60 add nothing. Weights rise by 200 from 100 for band 00 to 4700
     * for band 23, then band 24 uses 5100 and band 25 uses 5300. For example, band 00 = 30 and
     * band 01 = 90 give 0*100 + 1*300 = 300, while metric21 adds the same two bands unweighted to
     * 120.
     */
    @Override
    public final Object read(final com.obsatro.business.commons.util.ValueSource valueSource) {
        // A fresh builder per call, so values from one record never carry into the next.
        final DrivingEventSummary.Builder data = new DrivingEventSummary.Builder();
        // Day, month and year go into metric3, metric2 and metric1, the same fields KpiDatabase
        // reads for its day, month and year columns and joins into the row id, so changing this
        // mapping changes how saved rows are keyed.
        data.metric3 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.day);
        data.metric2 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.month);
        data.metric1 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.year);
        // The single readings below are stored exactly as getInteger returns them, with no
        // null-to-zero substitution, unlike the computed metrics further down; their order does
        // not matter because each sets a separate field.
        data.metric7 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_tripmaxspeed);
        data.metric10 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_dayalternatorvoltage);
        data.metric11 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_daycrankingvoltage);
        data.metric12 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_tripduration);
        data.metric13 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_dayrestingvoltage);
        data.metric8 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_daycoldstarts);
        data.metric14 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_daydrivingtime);
        data.metric15 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_dayidletime);
        data.metric16 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_daymileage);
        data.metric9 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_tripcount);
        data.metric5 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_tripdrivingtime);
        data.metric6 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_tripidletime);
        data.metric4 = valueSource.getInteger(com.obsatro.concord.data.KpiKey.obdstats_tripmileage);

        // Each band map gets one entry per band index, here keys 0 to 18, and key k comes from the
        // source key whose suffix is k, for example 7 from profile_accel_brake_07. HashMap accepts
        // null values, so every key is present even when the source has no value for it, and
        // readers of the map can meet a present key with a null value.
        final Map<Integer, Integer> accelBrake = new HashMap<>();
        accelBrake.put(0, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_00));
        accelBrake.put(1, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_01));
        accelBrake.put(2, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_02));
        accelBrake.put(3, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_03));
        accelBrake.put(4, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_04));
        accelBrake.put(5, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_05));
        accelBrake.put(6, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_06));
        accelBrake.put(7, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_07));
        accelBrake.put(8, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_08));
        accelBrake.put(9, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_09));
        accelBrake.put(10, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_10));
        accelBrake.put(11, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_11));
        accelBrake.put(12, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_12));
        accelBrake.put(13, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_13));
        accelBrake.put(14, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_14));
        accelBrake.put(15, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_15));
        accelBrake.put(16, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_16));
        accelBrake.put(17, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_17));
        accelBrake.put(18, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_brake_18));
        // Braking bands become bandMap2 and, like the speed-up bands, enter no sum; only the
        // cornering bands are also added up, into metric23 and metric24.
        data.bandMap2 = accelBrake;

        // Same nineteen-entry layout as the braking map, keys 0 to 18 filled from the speed-up
        // keys with the matching suffix.
        final Map<Integer, Integer> accelSpeedup = new HashMap<>();
        accelSpeedup.put(0, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_00));
        accelSpeedup.put(1, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_01));
        accelSpeedup.put(2, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_02));
        accelSpeedup.put(3, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_03));
        accelSpeedup.put(4, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_04));
        accelSpeedup.put(5, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_05));
        accelSpeedup.put(6, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_06));
        accelSpeedup.put(7, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_07));
        accelSpeedup.put(8, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_08));
        accelSpeedup.put(9, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_09));
        accelSpeedup.put(10, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_10));
        accelSpeedup.put(11, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_11));
        accelSpeedup.put(12, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_12));
        accelSpeedup.put(13, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_13));
        accelSpeedup.put(14, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_14));
        accelSpeedup.put(15, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_15));
        accelSpeedup.put(16, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_16));
        accelSpeedup.put(17, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_17));
        accelSpeedup.put(18, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_speedup_18));
        // Speed-up bands become bandMap3 and are kept only as raw values.
        data.bandMap3 = accelSpeedup;

        // Left cornering bands, keys 0 to 18; the same nineteen source keys are read again later
        // for metric23.
        final Map<Integer, Integer> accelCorneringLeft = new HashMap<>();
        accelCorneringLeft.put(0, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_00));
        accelCorneringLeft.put(1, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_01));
        accelCorneringLeft.put(2, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_02));
        accelCorneringLeft.put(3, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_03));
        accelCorneringLeft.put(4, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_04));
        accelCorneringLeft.put(5, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_05));
        accelCorneringLeft.put(6, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_06));
        accelCorneringLeft.put(7, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_07));
        accelCorneringLeft.put(8, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_08));
        accelCorneringLeft.put(9, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_09));
        accelCorneringLeft.put(10, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_10));
        accelCorneringLeft.put(11, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_11));
        accelCorneringLeft.put(12, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_12));
        accelCorneringLeft.put(13, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_13));
        accelCorneringLeft.put(14, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_14));
        accelCorneringLeft.put(15, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_15));
        accelCorneringLeft.put(16, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_16));
        accelCorneringLeft.put(17, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_17));
        accelCorneringLeft.put(18, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_18));
        data.bandMap4 = accelCorneringLeft;

        // Right cornering bands, laid out like the left ones; their source keys are read again for
        // metric24.
        final Map<Integer, Integer> accelCorneringRight = new HashMap<>();
        accelCorneringRight.put(0, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_00));
        accelCorneringRight.put(1, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_01));
        accelCorneringRight.put(2, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_02));
        accelCorneringRight.put(3, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_03));
        accelCorneringRight.put(4, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_04));
        accelCorneringRight.put(5, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_05));
        accelCorneringRight.put(6, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_06));
        accelCorneringRight.put(7, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_07));
        accelCorneringRight.put(8, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_08));
        accelCorneringRight.put(9, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_09));
        accelCorneringRight.put(10, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_10));
        accelCorneringRight.put(11, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_11));
        accelCorneringRight.put(12, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_12));
        accelCorneringRight.put(13, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_13));
        accelCorneringRight.put(14, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_14));
        accelCorneringRight.put(15, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_15));
        accelCorneringRight.put(16, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_16));
        accelCorneringRight.put(17, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_17));
        accelCorneringRight.put(18, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_18));
        data.bandMap5 = accelCorneringRight;

        // Driving time has 24 entries, keys 0 to 23, more than the acceleration maps; bands 22, 23
        // and 0 to 3 are read again for metric18.
        final Map<Integer, Integer> drivingTime = new HashMap<>();
        drivingTime.put(0, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_00));
        drivingTime.put(1, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_01));
        drivingTime.put(2, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_02));
        drivingTime.put(3, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_03));
        drivingTime.put(4, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_04));
        drivingTime.put(5, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_05));
        drivingTime.put(6, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_06));
        drivingTime.put(7, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_07));
        drivingTime.put(8, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_08));
        drivingTime.put(9, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_09));
        drivingTime.put(10, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_10));
        drivingTime.put(11, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_11));
        drivingTime.put(12, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_12));
        drivingTime.put(13, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_13));
        drivingTime.put(14, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_14));
        drivingTime.put(15, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_15));
        drivingTime.put(16, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_16));
        drivingTime.put(17, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_17));
        drivingTime.put(18, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_18));
        // Bands 19 to 23 exist only in this map; each acceleration map stops at 18.
        drivingTime.put(19, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_19));
        drivingTime.put(20, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_20));
        drivingTime.put(21, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_21));
        drivingTime.put(22, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_22));
        drivingTime.put(23, valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_23));
        // The rpm bands are never stored as a map; they reach the summary only through the two
        // sums metric17 and metric21.
        data.bandMap1 = drivingTime;

        // Each rpm band's value divided by 60, weighted by the band's rpm
        data.metric17 = 0
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_00)) / 60 * (0 + 100)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_01)) / 60 * (0 + 100 * 3)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_02)) / 60 * (0 + 100 * 5)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_03)) / 60 * (0 + 100 * 7)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_04)) / 60 * (0 + 100 * 9)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_05)) / 60 * (0 + 100 * 11)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_06)) / 60 * (0 + 100 * 13)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_07)) / 60 * (0 + 100 * 15)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_08)) / 60 * (0 + 100 * 17)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_09)) / 60 * (0 + 100 * 19)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_10)) / 60 * (0 + 100 * 21)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_11)) / 60 * (0 + 100 * 23)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_12)) / 60 * (0 + 100 * 25)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_13)) / 60 * (0 + 100 * 27)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_14)) / 60 * (0 + 100 * 29)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_15)) / 60 * (0 + 100 * 31)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_16)) / 60 * (0 + 100 * 33)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_17)) / 60 * (0 + 100 * 35)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_18)) / 60 * (0 + 100 * 37)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_19)) / 60 * (0 + 100 * 39)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_20)) / 60 * (0 + 100 * 41)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_21)) / 60 * (0 + 100 * 43)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_22)) / 60 * (0 + 100 * 45)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_23)) / 60 * (0 + 100 * 47)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_24)) / 60 * (0 + 100 * 51)
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_25)) / 60 * (0 + 100 * 53);

        // Adds bands 22 and 23 to bands 0 to 3, wrapping past band 23 back to 0, with a missing
        // band counted as 0. For example, 22 = 10, 23 missing and 00 = 5 with the rest missing
        // give 15, while bandMap1 keeps null for band 23 rather than 0.
        final Integer lateNightDrivingTime = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_22))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_23))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_00))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_01))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_02))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_drivingtime_by_time_03));
        data.metric18 = lateNightDrivingTime;

        // Only the first engine temperature band decides metric19: a positive value gives 1, while
        // zero, a negative value or a missing value gives 0. For example, 3 gives 1 and null gives
        // 0.
        final Integer coldStart = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_temperature_00));
        data.metric19 = coldStart > 0 ? 1 : 0;

        // Adds the first three trip duration bands, 00 to 02, with missing bands as 0; no other
        // trip duration band is read, and none is stored as a map.
        final Integer slowTrip = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_trip_duration_00))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_trip_duration_01))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_trip_duration_02));
        data.metric20 = slowTrip;

        // Unweighted total of all 26 rpm bands, 00 to 25, so metric21 counts each band once while
        // metric17 divides and weights the same inputs.
        final Integer highRpmTimeByRpm = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_00))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_01))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_02))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_03))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_04))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_05))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_06))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_07))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_08))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_09))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_10))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_11))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_12))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_13))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_14))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_15))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_16))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_17))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_18))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_19))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_20))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_21))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_22))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_23))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_24))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_rpm_25));
        data.metric21 = highRpmTimeByRpm;

        // Adds engine temperature bands 00 to 06, seven in all; band 00 is the value that sets
        // metric19, so metric22 is positive whenever metric19 is 1 and none of the other six bands
        // is negative.
        final Integer cc0To25Km = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_temperature_00))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_temperature_01))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_temperature_02))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_temperature_03))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_temperature_04))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_temperature_05))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_engine_temperature_06));
        data.metric22 = cc0To25Km;

        // Adds all nineteen left cornering bands; when the source returns the same value on
        // repeated reads, metric23 equals the sum of the non-null values in bandMap4.
        final Integer accelCorneringLeftCount = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_00))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_01))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_02))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_03))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_04))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_05))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_06))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_07))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_08))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_09))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_10))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_11))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_12))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_13))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_14))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_15))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_16))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_17))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_left_18));
        data.metric23 = accelCorneringLeftCount;

        // The right-hand counterpart: the nineteen right cornering bands, matching bandMap5 in the
        // same way.
        final Integer accelCorneringRightCount = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_00))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_01))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_02))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_03))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_04))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_05))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_06))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_07))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_08))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_09))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_10))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_11))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_12))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_13))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_14))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_15))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_16))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_17))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_accel_cornering_right_18));
        data.metric24 = accelCorneringRightCount;

        // Only trip distance bands 00 and 01 are added, with missing ones as 0.
        final Integer dailyDistance = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_trip_distance_00))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_trip_distance_01));
        data.metric25 = dailyDistance;

        // Adds mileage bands 22, 23 and 00 to 04, seven bands across the wrap from 23 to 0;
        // mileage bands are never stored as a map. The two sums below split exactly this set, so
        // with consistent reads metric26 equals metric27 plus metric28. For example, 22 = 4, 23 =
        // 6 and 02 = 5 with the rest missing give 15, 5 and 10.
        final Integer nightDrivingDistance = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_22))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_23))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_00))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_01))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_02))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_03))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_04));
        data.metric26 = nightDrivingDistance;

        // Mileage bands 00 to 04 only, the part of the set above that comes after the wrap.
        final Integer earlyMorningDrivingDistance = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_00))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_01))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_02))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_03))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_04));
        data.metric27 = earlyMorningDrivingDistance;

        // Mileage bands 22 and 23 only, the part before the wrap.
        final Integer lateNightDrivingDistance = toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_22))
                + toIntOrZero(valueSource.getInteger(com.obsatro.concord.data.KpiKey.profile_mileage_by_time_23));
        data.metric28 = lateNightDrivingDistance;

        // The built summary is returned under read's declared Object type, so a caller needs a
        // cast to reach its fields.
        return data.build();
    }
}
