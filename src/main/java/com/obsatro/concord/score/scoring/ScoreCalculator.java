package com.obsatro.concord.score.scoring;

import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.data.DrivingEventSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calculates driving scores.
 */
public final class ScoreCalculator {

    /**
     * Each constant loads its resources when the enum is first used, so App must be ready by then.
     * A bad resource throws, and the enum then fails to initialise.
     */
    enum HistogramType {
        /**
         * Defined in R.array.braking and R.integer.threshold_braking.
         */
        BRAKING(R.array.braking, R.integer.threshold_braking),
        /**
         * Defined in R.array.speedup and R.integer.threshold_speedup.
         */
        SPEEDUP(R.array.speedup, R.integer.threshold_speedup),
        /**
         * Defined in R.array.cornering and R.integer.threshold_cornering.
         */
        CORNERING(R.array.cornering, R.integer.threshold_cornering);

        /**
         * Weights by bucket index. Indexes below bucketCount count toward the score, and the rest
         * form the tail.
         */
        public final List<Double> thresholds;
        public final int bucketCount;

        HistogramType(Integer thresholdResId, Integer bucketCountResId) {
            thresholds = new ArrayList<>();
            for(String comparisonLimit : App.getInstance().getResources().getStringArray(thresholdResId)) {
                thresholds.add(Double.valueOf(comparisonLimit));
            }

            bucketCount = App.getInstance().getResources().getInteger(bucketCountResId);
            // At least one tail bucket is required, so bucketCount must be below the number of
            // weights.
            if ( bucketCount < 0 || bucketCount >= thresholds.size() ) {
                throw new IllegalArgumentException("Invalid threshold specified for histogram type " + this);
            }
        }
    }

    /**
     * Rounds half up, then clamps: 49.5 gives 50, 104 gives 100, and -3 gives 0.
     */
    private static int clampPercent(double value) {
        return Math.max(0, Math.min(100, (int) Math.round(value)));
    }

    public static String formatScore(Integer score) {
        // A missing score is shown as full marks.
        if(score == null) {
            return "100";
        }
        int clamped = clampPercent(score);
        return String.valueOf(clamped);
    }

    /**
     * Calculates the scores for a {@link ConnectionStats}.
     *
     * @return score data or null if {@param stats} are null
     */
    public static ScoreResult scoreFromMetrics(ConnectionStats stats) {
        if(stats == null) {
            return null;
        }

        // Cornering adds the left and right counts per bucket before weighting.
        Integer braking = weightedScore(HistogramType.BRAKING, stats.braking.countsByKey, null);
        Integer cornering = weightedScore(HistogramType.CORNERING, stats.corneringLeft.countsByKey, stats.corneringRight.countsByKey);
        Integer acceleration = weightedScore(HistogramType.SPEEDUP, stats.speedUp.countsByKey, null);
        Integer overall = null;

        if ((cornering != null) || (acceleration != null) || (braking != null)) {
            // Passed as the fourth argument, which the four-argument ScoreResult constructor takes
            // as idling. The overall score there is the average of all four. It is computed only
            // when at least one event score exists.
            overall = ratioPercent(stats.idleTime, stats.drivingTime);
        }

        return new ScoreResult(cornering, acceleration, braking, overall);
    }

    /**
     * Calculates the scores for a {@link DrivingEventSummary}.
     *
     * @return score data or null if {@param trip} are null
     */
    public static ScoreResult scoreFromTrip(DrivingEventSummary trip) {
        if (trip == null) {
            return null;
        }

        Integer braking = weightedScore(HistogramType.BRAKING, trip.bandMap2, null);
        Integer cornering = weightedScore(HistogramType.CORNERING, trip.bandMap4, trip.bandMap5);
        Integer acceleration = weightedScore(HistogramType.SPEEDUP, trip.bandMap3, null);
        Integer overall = null;
        if ((cornering != null) || (acceleration != null) || (braking != null)) {
            // As in scoreFromMetrics, this value becomes the idling score.
            overall = ratioPercent(trip.metric6, trip.metric5);
        }

        return new ScoreResult(cornering, acceleration, braking, overall);
    }

    /**
     * Calculates the share of {@code fromTrips} in the sum of both values.
     *
     * @return value between <code>[0..100]</code> or null if the sum is not positive.
     */
    private static Integer ratioPercent(Integer count, Integer fromTrips) {
        // Null counts as 0. Returns the second value's share of the total: 30 and 270 give 90.
        int remaining = com.google.common.base.MoreObjects.firstNonNull(count, 0);
        int trips = com.google.common.base.MoreObjects.firstNonNull(fromTrips, 0);
        if(remaining + trips <= 0) {
            return null;
        }
        return clampPercent(100D * com.google.common.base.MoreObjects.firstNonNull(fromTrips, 0) / (remaining + trips));
    }

    /**
     * Calculates one of the three weighted scores for an event:
     * <ul>
     * <li>Braking</li>
     * <li>Cornering</li>
     * <li>Acceleration</li>
     * </ul>
     *
     * @param dataSourceType Specifies which data source to use.
     * @param dataSource1    Data source (part 1) to query for buckets.
     * @param dataSource2    Data source (part 2) to query for buckets.
     * @return score between <code>[0..100]</code> or null if there is no data.
     */
    private static Integer weightedScore(HistogramType dataSourceType, Map<Integer, ? extends Number> dataSource1, Map<Integer, ? extends Number> dataSource2) {
        double sum = 0;

        for (int i = 0; i < dataSourceType.bucketCount; i++) {
            int bucketValue = sumBucket(i, dataSource1, dataSource2);
            sum += dataSourceType.thresholds.get(i) * bucketValue;
        }

        double tailSum = tailSum(dataSourceType, dataSource1, dataSource2);
        // Compares weighted sums, so buckets whose weight is 0 count as no data.
        if (sum == 0 && tailSum == 0) {
            return null; // We have no data.
        }

        // The floor of 10 keeps a few tail events from dropping the score to 0. With no normal
        // data and a tail of 5, the score is 100 * 5 / 15 = 33.
        sum = Math.max(10, sum); // the weighted sum counts as at least 10
        // For example, a sum of 40 and a tail of 10 give 100 * 30 / 50 = 60. A tail of 0 gives
        // 100.
        return clampPercent(100D * (sum - tailSum) / (sum + tailSum));
    }

    private static int sumBucket(int bucketIndex, Map<Integer, ? extends Number> dataSource1, Map<Integer, ? extends Number> dataSource2) {
        int bucketValue = 0;
        Number count;
        // A missing map or key adds 0. intValue truncates Long counts beyond the int range.
        if(dataSource1 != null && (count = dataSource1.get(bucketIndex)) != null) {
            bucketValue += count.intValue();
        }
        if(dataSource2 != null && (count = dataSource2.get(bucketIndex)) != null) {
            bucketValue += count.intValue();
        }
        return bucketValue;
    }

    /**
     * Package-visible so that ScoreTracker can follow tail sums for highlights.
     */
    static double tailSum(HistogramType dataSourceType, Map<Integer, ? extends Number> dataSource1, Map<Integer, ? extends Number> dataSource2) {
        double tailSum = 0;
        for(int i = dataSourceType.bucketCount; i < dataSourceType.thresholds.size(); i++) {
            tailSum += sumBucket(i, dataSource1, dataSource2) * dataSourceType.thresholds.get(i);
        }
        return tailSum;
    }

    /**
     * Calculates the overall score as average of the first four given scores, ignoring null.
     *
     * @param scores Values between [0..100] or 'null'.
     * @return Value between [0..100] or 'null'.
     */
    public static Integer average(Integer... scores) {
        int sum = 0;
        int count = 0;
        // Reads exactly the first four arguments. Fewer throws ArrayIndexOutOfBoundsException, and
        // extra ones are ignored. 80, null, 60, null gives 70.
        for(int i = 0; i < 4; i++) {
            Integer score = scores[i];
            if(score != null) {
                sum += score;
                count++;
            }
        }
        return (count == 0) ? null : clampPercent((double)sum / count);
    }
}
