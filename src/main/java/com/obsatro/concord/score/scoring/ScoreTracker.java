/*
 * Turns each ConnectionStats event into scores and highlight notices. onEvent scores the stats,
 * then moves the last per-category tail sums and idle seconds into the Accumulator's previous
 * fields and stores the new ones. A changed ScoreResult is posted on the EventBus once calibration
 * is done. A HighlightList is posted naming each category that grew since the last event.
 */
package com.obsatro.concord.score.scoring;

import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.App;
import com.obsatro.concord.prefs.CalibrationState;
import com.obsatro.concord.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Collects {@link ConnectionStats}, calculates scores and sends two bus messages:
 * <ul>
 * <li>{@link ScoreResult} when the score did change.</li>
 * <li>{@link HighlightList} when a highlight was detected in the last window.</li>
 * </ul>
 */
public final class ScoreTracker {

    /**
     * Holds the latest and the previous value for each category; onEvent shifts latest into
     * previous before storing new values.
     */
    public final class Accumulator {

        public double cornering;
        public double braking;
        public double acceleration;
        public int idleSeconds;

        public double previousCornering;
        public double previousBraking;
        public double previousAcceleration;
        public int previousIdleSeconds;

        public Accumulator() {
            reset();
        }

        public final void reset() {
            cornering = 0;
            braking = 0;
            acceleration = 0;
            idleSeconds = 0;

            previousCornering = 0;
            previousBraking = 0;
            previousAcceleration = 0;
            previousIdleSeconds = 0;
        }
    }

    public static final ScoreTracker INSTANCE = new ScoreTracker();

    public final UserPrefs settings;
    public final Accumulator accumulator;

    /**
     * Starts with every score null, so a first result that is also all null is not posted.
     */
    public ScoreResult lastResult = new ScoreResult(null, null, null, null);

    private ScoreTracker() {
        this.settings = UserPrefs.getInstance();
        this.accumulator = new Accumulator();
    }

    public static ScoreTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Handles statistics events, updates the scores and detects highlights.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public final void onEvent(ConnectionStats stats) {
        ScoreResult result;
        if(stats == null) {
            return;
        }

        // Never null here, because scoreFromMetrics returns null only for null stats.
        result = ScoreCalculator.scoreFromMetrics(stats);

        final Accumulator acc = this.accumulator;
        final Map<Integer, Long> bandMap = stats.braking.countsByKey;
        // tailSum weights the counts in buckets from bucketCount onward, past the threshold, by
        // their threshold values.
        final double braking = ScoreCalculator.tailSum(ScoreCalculator.HistogramType.BRAKING, bandMap, null);
        acc.previousBraking = acc.braking;
        acc.braking = braking;
        double cornering = ScoreCalculator.tailSum(ScoreCalculator.HistogramType.CORNERING, stats.corneringLeft.countsByKey,
                stats.corneringRight.countsByKey);
        acc.previousCornering = acc.cornering;
        acc.cornering = cornering;
        double acceleration = ScoreCalculator.tailSum(ScoreCalculator.HistogramType.SPEEDUP, stats.speedUp.countsByKey, null);
        acc.previousAcceleration = acc.acceleration;
        acc.acceleration = acceleration;
        // Without both times the idle fields keep their values, so the check below sees the same
        // pair as on the last update.
        if(stats.idleTime != null && stats.drivingTime != null) {
            int idle = stats.idleTime;
            acc.previousIdleSeconds = acc.idleSeconds;
            acc.idleSeconds = idle;
        }

        // Send a bus message if the score result has changed
        if(App.getInstance().calibrationState == CalibrationState.CALIBRATION_DONE && ! result.equals(lastResult)) {
            EventBus.getDefault().post(result);
            lastResult = result;
        }

        List<Highlight> highlights = new ArrayList<>();

        // Calculate, whether we need to notify about the highlight
        if(acc.previousCornering < acc.cornering) {
            highlights.add(Highlight.CORNERING);
        }

        if(acc.previousAcceleration < acc.acceleration) {
            highlights.add(Highlight.ACCELERATION);
        }

        if(acc.previousBraking < acc.braking) {
            highlights.add(Highlight.BRAKING);
        }

        // Detect the "idling" difference between last events
        if(acc.idleSeconds - acc.previousIdleSeconds >= 30) {
            highlights.add(Highlight.IDLING);
        }

        HighlightList list = null;

        if (highlights.size() > 0) {
            list = new HighlightList(highlights);
        }

        // Send message using event bus when there is something to highlight
        if(list != null) {
            EventBus.getDefault().post(list);
        }
    }

}
