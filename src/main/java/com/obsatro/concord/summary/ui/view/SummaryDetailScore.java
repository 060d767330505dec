package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.ColorUtils;
import com.obsatro.concord.score.scoring.ScoreResult;

/**
 * Score section of the trip summary.
 */
public class SummaryDetailScore extends RelativeLayout {

    /** Get the score scores. */
    public interface ScoreSource {

        /**
         * May return null; update then shows the missing indicator everywhere.
         */
        ScoreResult getScores();

    }

    private ScoreSource adapter; // source of score data

    /**
     * Construct.
     * @param context The context
     */
    public SummaryDetailScore(Context context) {
        super(context);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     */
    public SummaryDetailScore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     */
    public SummaryDetailScore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     * @param defStyleRes Attribute override
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SummaryDetailScore(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Common initialisation method.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.summary_detail_score, this);
        int padding = getResources().getDimensionPixelSize(R.dimen.summary_padding_global);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * The children are measured first to find the widest label and the tallest label plus score
     * view. The height is then forced to EXACTLY the value computed below, whatever height the
     * parent asked for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // force box layout size
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = findViewById(R.id.score_acceleration_label).getMeasuredWidth();
        width = Math.max(width, findViewById(R.id.score_braking_label).getMeasuredWidth());
        width = Math.max(width, findViewById(R.id.score_cornering_label).getMeasuredWidth());
        width = Math.max(width, findViewById(R.id.score_idling_label).getMeasuredWidth());
        int height = findViewById(R.id.score_acceleration_label).getMeasuredHeight() + findViewById(R.id.score_acceleration_view).getMeasuredHeight();
        height = Math.max(height, findViewById(R.id.score_braking_label).getMeasuredHeight() + findViewById(R.id.score_braking_view).getMeasuredHeight());
        height = Math.max(height, findViewById(R.id.score_cornering_label).getMeasuredHeight() + findViewById(R.id.score_cornering_view).getMeasuredHeight());
        height = Math.max(height, findViewById(R.id.score_idling_label).getMeasuredHeight() + findViewById(R.id.score_idling_view).getMeasuredHeight());
        // allow remaining space to be the score graph, need space for the graph on top and bottom at same time
        int leftSpace = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(); // full inner width
        // The inner width plus the vertical padding, minus two label widths, is left for the
        // graph. For example, width 400 with padding 16 on each side gives 368 + 32 - 2 * 80 =
        // 240.
        leftSpace += getPaddingTop() + getPaddingBottom(); // up and down
        leftSpace -= width * 2;
        // never less than the height the labels need
        if (leftSpace < getPaddingTop() + getPaddingBottom() + (height * 2)) {
            // Never lower than two label rows plus padding: with a 60px row this is 32 + 120 =
            // 152.
            leftSpace = getPaddingTop() + getPaddingBottom() + (height * 2);
        }
        // use this as the exact height of the view
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(leftSpace, MeasureSpec.EXACTLY));
    }

    /**
     * Set the source object.
     * @param source Source of data
     */
    public void setAdapter(ScoreSource source) {
        adapter = source;
        SummaryDetailScoreGraph graph = (SummaryDetailScoreGraph) findViewById(R.id.summary_score_graph);
        // Must come before update, because update reads the graph's adapter to decide what the
        // graph shows.
        graph.setAdapter(adapter);
        update();
    }

    /**
     * Enable or disable animation for score graph. With this disabled, change of source data will directly show the
     * resulting score. With it enabled, the score is gradually increased from zero to the new value.
     * @param enabled True to enable, false to disable
     */
    public void setScoreAnimation(boolean enabled) {
        ((SummaryDetailScoreGraph) findViewById(R.id.summary_score_graph)).setScoreAnimation(enabled);
    }

    /** Call to refresh view contents. */
    public final void update() {
        // Every row calls getScores again, so the source must return the same result on each call
        // within one update.
        boolean hasScores = adapter != null && adapter.getScores() != null;
        // speed up
        ((TextView) findViewById(R.id.score_acceleration_value)).setText(formatValue(hasScores ? adapter.getScores().speedup : null));
        ((ImageView) findViewById(R.id.score_acceleration_image)).setColorFilter(colorFor(hasScores ? adapter.getScores().speedup : null), PorterDuff.Mode.SRC_ATOP);
        // cornering
        ((TextView) findViewById(R.id.score_cornering_value)).setText(formatValue(hasScores ? adapter.getScores().cornering : null));
        ((ImageView) findViewById(R.id.score_cornering_image)).setColorFilter(colorFor(hasScores ? adapter.getScores().cornering : null), PorterDuff.Mode.SRC_ATOP);
        // braking
        ((TextView) findViewById(R.id.score_braking_value)).setText(formatValue(hasScores ? adapter.getScores().braking : null));
        ((ImageView) findViewById(R.id.score_braking_image)).setColorFilter(colorFor(hasScores ? adapter.getScores().braking : null), PorterDuff.Mode.SRC_ATOP);
        // idling
        ((TextView) findViewById(R.id.score_idling_value)).setText(formatValue(hasScores ? adapter.getScores().idling : null));
        ((ImageView) findViewById(R.id.score_idling_image)).setColorFilter(colorFor(hasScores ? adapter.getScores().idling : null), PorterDuff.Mode.SRC_ATOP);
        // graph
        SummaryDetailScoreGraph graph = (SummaryDetailScoreGraph) findViewById(R.id.summary_score_graph);
        // Checked again against the graph's own adapter, which setAdapter keeps in step with this
        // view's.
        hasScores = graph.adapter != null && graph.adapter.getScores() != null;
        // Any running animation is ended first, so it does not carry on toward the previous score
        // while the new values are applied.
        if (graph.animator != null && graph.animator.isRunning()) {
            graph.animator.end();
        }
        Integer score = (hasScores) ? graph.adapter.getScores().overall : null;
        if (score == null) {
            // Without a score the arc is empty and the ring uses the missing colour.
            graph.sweepAngle = 0;
            graph.progressPaint.setColor(graph.getResources().getColor(R.color.calibration_missing));
            graph.scoreText.setText(graph.getResources().getString(R.string.ValueMissingIndicator));
        } else {
            graph.scoreText.setText(String.format("%d", score));
            // Scores are on a 0 to 100 scale, turned into a fraction for the colour: 75 gives
            // 0.75.
            graph.progressPaint.setColor(ColorUtils.getDashboardColor(score / 100f));
            if (graph.scoreAnimation) {
                // animate
                graph.animator.setIntValues(0, score);
                graph.animator.start();
            } else {
                // The sweep is proportional to the score: with a maxSweep of 270, a score of 75
                // gives 202.5.
                graph.sweepAngle = score * graph.maxSweep / 100.0f;
            }
        }
    }

    /**
     * Format a value for display in the UI. Returns the common missing indicator when value is null.
     * @param value The value to display, may be null
     * @return The correctly formatted value
     */
    private String formatValue(Integer value) {
        if (value == null) {
            return getResources().getString(R.string.ValueMissingIndicator);
        }
        return String.format("%d", value);
    }

    /**
     * Get the color for a value.
     * @param value The value to use, may be null
     * @return The color to use for the value
     */
    private int colorFor(Integer value) {
        if (value == null) {
            return getResources().getColor(R.color.calibration_missing);
        }
        // Uses the same 0 to 100 to fraction scale as the overall score, so 100 maps to 1.0.
        return ColorUtils.getDashboardColor(value / 100f);
    }

}
