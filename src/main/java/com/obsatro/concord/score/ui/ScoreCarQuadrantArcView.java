/*
 * Draws four score arcs around a shared center, one per driving category, with each arc's radius
 * growing with its 0–100 score and its fill tinted by the dashboard color for that score. Scores
 * arrive through setScores. Highlight events arrive from the default EventBus while the view is
 * attached, and each one stamps its category with a time and marks it active. onDraw makes an
 * active category pulse by varying its alpha and requests frame after frame until a 5000 ms window
 * passes; otherwise it paints every arc solid. Paint, center and bounds are created lazily in
 * drawSegment and reused by all four arcs.
 */
package com.obsatro.concord.score.ui;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.common.base.MoreObjects;
import com.obsatro.concord.prefs.ColorUtils;
import com.obsatro.concord.score.scoring.Highlight;
import com.obsatro.concord.score.scoring.HighlightList;
import com.obsatro.concord.score.scoring.ScoreResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * View that shows the driving score in form of an arc
 */
public class ScoreCarQuadrantArcView extends ImageView {
    private static final String TAG = ScoreCarQuadrantArcView.class.getName();

    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * Latest scores; while null, only the background is painted.
     */
    private ScoreResult scores;
    private Paint paint;

    /**
     * Time of the last setScores call or matched highlight; arcs may pulse only within 5000 ms
     * after it.
     */
    private long lastUpdateTime = 0;

    /**
     * Per-category time of the latest highlight, compared with the current clock in onDraw to get
     * the pulse phase.
     */
    private long accelerationTime;
    private long brakingTime;
    private long corneringTime;
    private long idlingTime;
    /**
     * Per-category flags set by onEvent and cleared by onDraw once the highlight is older than
     * 5000 ms or the pulse window has ended.
     */
    private boolean accelerationActive;
    private boolean brakingActive;
    private boolean corneringActive;
    private boolean idlingActive;

    /**
     * Arc center, taken from the drawable's intrinsic size on the first drawSegment call and not
     * recomputed afterwards.
     */
    private float centerX;
    private float centerY;
    private RectF bounds;

    public ScoreCarQuadrantArcView(Context context) {
        super(context);
        initView();
    }

    public ScoreCarQuadrantArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        if (isInEditMode()) {
            return;
        }

        setLayerType(LAYER_TYPE_NONE, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription follows window attachment, so highlights are only received while
        // attached; onDetachedFromWindow removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // skip drawing while not visible
        Rect visibleRect = new Rect();
        // When no part of the view is on screen nothing is drawn, but a redraw is requested again
        // so drawing resumes once it becomes visible.
        boolean isVisible = getLocalVisibleRect(visibleRect);
        if (!isVisible) {
            invalidate();
            return;
        }

        final long now = System.currentTimeMillis();

        // The save count is taken before the padding and image-matrix transforms so that
        // restoreToCount drops both together.
        final int restoreCount = canvas.getSaveCount();

        // Make space for padding
        canvas.save();
        // Padding and the image matrix put the arcs in the same coordinate space as the drawable,
        // whose bounds are also used for the clip.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (getImageMatrix() != null) {
            canvas.concat(getImageMatrix());
        }

        if (!isInEditMode()) {
            // Clear background.
            canvas.save();
            canvas.clipRect(getDrawable().getBounds());
            canvas.drawColor(0xFF303030);
            canvas.restore();

            if (scores != null) {
                // Pulsing stops after 5000 ms since the last update or when no category is active;
                // e.g. a braking highlight at t=1000 ms sets lastUpdateTime to 1000, so this
                // branch animates until t=6000.
                boolean done = (lastUpdateTime + 5000L) <= now || (
                        !accelerationActive && !idlingActive
                                && !brakingActive && !corneringActive);
                if (done) {
                    // A missing category score counts as 100, which draws that arc at full radius.
                    drawSegment(canvas, Quadrant.ACCELERATION,
                            (float) MoreObjects.firstNonNull(scores.accelerationScore, 100) / 100f, 1);
                    drawSegment(canvas, Quadrant.BRAKING,
                            (float) MoreObjects.firstNonNull(scores.brakingScore, 100) / 100f, 1);
                    drawSegment(canvas, Quadrant.CORNERING,
                            (float) MoreObjects.firstNonNull(scores.corneringScore, 100) / 100f, 1);
                    drawSegment(canvas, Quadrant.IDLING,
                            (float) MoreObjects.firstNonNull(scores.idlingScore, 100) / 100f, 1);

                    // With the flags cleared, later frames take this branch even before the time
                    // check would.
                    accelerationActive = false;
                    brakingActive = false;
                    corneringActive = false;
                    idlingActive = false;
                } else {
                    // Each category expires on its own, so one whose highlight is over 5000 ms old
                    // is drawn solid while others keep pulsing.
                    if (accelerationTime + 5000L < now) {
                        accelerationActive = false;
                    }
                    if (brakingTime + 5000L < now) {
                        brakingActive = false;
                    }
                    if (corneringTime + 5000L < now) {
                        corneringActive = false;
                    }
                    if (idlingTime + 5000L < now) {
                        idlingActive = false;
                    }

                    // The elapsed fraction (now - time) / 5000 becomes the phase t; e.g. 2500 ms
                    // after the highlight t is 0.5.
                    drawQuadrant(canvas,
                            accelerationActive,
                            (float) MoreObjects.firstNonNull(scores.accelerationScore, 100) / 100f,
                            (now - accelerationTime) / 5000f,
                            Quadrant.ACCELERATION);
                    drawQuadrant(canvas,
                            brakingActive,
                            (float) MoreObjects.firstNonNull(scores.brakingScore, 100) / 100f,
                            (now - brakingTime) / 5000f,
                            Quadrant.BRAKING);
                    drawQuadrant(canvas,
                            corneringActive,
                            (float) MoreObjects.firstNonNull(scores.corneringScore, 100) / 100f,
                            (now - corneringTime) / 5000f,
                            Quadrant.CORNERING);
                    drawQuadrant(canvas,
                            idlingActive,
                            (float) MoreObjects.firstNonNull(scores.idlingScore, 100) / 100f,
                            (now - idlingTime) / 5000f,
                            Quadrant.IDLING);
                    // Requests the next frame so the pulse keeps animating until the window
                    // closes.
                    invalidate();
                }
            }
            canvas.restoreToCount(restoreCount);
        }

        // keep redrawing while the idling highlight is active
        if (idlingActive) {
            postInvalidate();
        }
    }

    /**
     * A category that isn't pulsing, or whose t has reached 1, is drawn solid; otherwise t is
     * split into three cycles of about 0.3333, in each of which alpha falls from 1 to 0 at the
     * midpoint and rises back, e.g. t=0.1 gives alpha |1 − 0.6| = 0.4.
     */
    private void drawQuadrant(Canvas canvas, boolean blur, float intensity, float t,
            int quadrant) {
        if (!blur || t >= 1) {
            drawSegment(canvas, quadrant, intensity, 1);
        } else {
            float seg = t % 0.3333f;

            float alpha = Math.abs(1 - seg * 6);
            if (alpha > 1) {
                alpha = 1 - alpha;
            }

            drawSegment(canvas, quadrant, intensity, alpha);
        }
    }


    /**
     * Draws one 90-degree wedge in which value (0–1) scales the radius and alpha (0–1) sets the
     * opacity; an unknown quadrant draws nothing.
     */
    private void drawSegment(Canvas canvas, int quadrant, float value, float alpha) {
        int width = getDrawable().getIntrinsicWidth();
        int height = getDrawable().getIntrinsicHeight();

        // init
        if (paint == null) {
            // Paint, center and bounds are built once and reused for every arc on every frame; the
            // blur mask softens the wedge edges.
            paint = new Paint();
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL);
            centerX = width / 2f;
            centerY = height / 2f;
            paint.setAntiAlias(true);
            bounds = new RectF();
            paint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
        }


        // The radius is 65% of the half-size plus up to 35% more by score; e.g. a 200×100 drawable
        // gives r=50, and value 0.8 gives 32.5 + 14 = 46.5.
        float r = Math.min(width / 2f, height / 2f);
        float radius = r * .65f + (r * 0.35000002f * value);
        float left = centerX - radius;
        float top = centerY - radius;
        float right = centerX + radius;
        float bottom = centerY + radius;

        bounds.set(left, top, right, bottom);

        // start angle and sweep per quadrant
        float angleStart;
        float angleEnd;
        // Start angles are in degrees clockwise from the positive x axis, as Canvas.drawArc takes
        // them, and the second value is the sweep: idling is lower right, cornering lower left,
        // acceleration upper left, braking upper right.
        switch (quadrant) {
            case Quadrant.CORNERING:
                angleStart = 90;
                angleEnd = 90;
                break;
            case Quadrant.IDLING:
                angleStart = 0;
                angleEnd = 90;
                break;
            case Quadrant.ACCELERATION:
                angleStart = 180;
                angleEnd = 90;
                break;
            case Quadrant.BRAKING:
                angleStart = 270;
                angleEnd = 90;
                break;
            default:
                return;
        }

        // create item arc
        canvas.save();

        // Opacity goes into the top byte; e.g. alpha 0.4 gives 102, so the mask is 0x66FFFFFF,
        // which keeps the RGB and, for an opaque color, sets its alpha to 0x66.
        int alphaColor = ((int) (255 * alpha) << 24);
        // At fraction 1 the evaluator returns the end color, so the tint is the dashboard color
        // for this score.
        int color = (int) argbEvaluator.evaluate(1.0f, 0xFFFFFFFF,
                ColorUtils.getDashboardColor(value));
        int alphaRgbColor = color & (alphaColor + 0xFFFFFF);

        paint.setColor(alphaRgbColor);

        // With useCenter true the arc is closed to the center, giving a filled wedge.
        canvas.drawArc(bounds, angleStart, angleEnd, true, paint);

        canvas.restore();
    }

    /**
     * Only highlights matching one of the four cases update lastUpdateTime and trigger a redraw,
     * so an event without any of them leaves the view untouched.
     */
    @Subscribe
    public void onEvent(final HighlightList event) {
        final List<Highlight> list = event.getHighlights();

        int change = 0;

        final long now = System.currentTimeMillis();

        for (Highlight highlight : list) {
            switch (highlight) {
                case ACCELERATION:
                    accelerationTime = now;
                    accelerationActive = true;
                    ++change;
                    break;
                case BRAKING:
                    brakingTime = now;
                    brakingActive = true;
                    ++change;
                    break;
                case CORNERING:
                    corneringTime = now;
                    corneringActive = true;
                    ++change;
                    break;
                case IDLING:
                    idlingTime = now;
                    idlingActive = true;
                    ++change;
                    break;
            }
        }

        if (change > 0) {
            lastUpdateTime = now;
            invalidate();
        }
    }

    /**
     * Setting scores also restarts the 5000 ms window, so categories still flagged active pulse
     * again for up to that long.
     */
    public void setScores(final ScoreResult result) {
        final long now = System.currentTimeMillis();
        scores = result;

        lastUpdateTime = now;

        invalidate();
    }

    /**
     * Integer constants for the four categories, matched by the switch in drawSegment.
     */
    static final class Quadrant {
        public static final int ACCELERATION = 1;
        public static final int BRAKING = 2;
        public static final int CORNERING = 3;
        public static final int IDLING = 4;

        private static final int[] VALUES =
                new int[] {
                ACCELERATION, BRAKING, CORNERING, IDLING,
        };

        public static int[] values() {
            // Returns a copy so callers cannot change the shared array.
            return VALUES.clone();
        }

        protected Quadrant() {}
    }
}
