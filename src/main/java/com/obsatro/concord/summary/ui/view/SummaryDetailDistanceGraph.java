package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.obsatro.concord.R;

/**
 * Graph showing percentage of each type of distance next to each other, with straights being
 * a straight line and corners being a wavy line.
 */
public class SummaryDetailDistanceGraph extends View {

    private SummaryDetailDistance.DistanceSource adapter;

    private Paint paint;
    /**
     * Width of one half-wave. Each segment rises or falls to an edge and returns to the centre
     * line, so two segments make one full wave.
     */
    private float segmentLength;
    /**
     * Half the stroke width. Lines at the view edges are inset by this much so the stroke is not
     * clipped.
     */
    private float strokeOffset;
    private float gap;

    private Path path;

    /**
     * Construct.
     * @param context The context
     */
    public SummaryDetailDistanceGraph(Context context) {
        super(context);
        init(null);
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     */
    public SummaryDetailDistanceGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     */
    public SummaryDetailDistanceGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     * @param defStyleRes Attribute override
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SummaryDetailDistanceGraph(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Common initialisation for constructor overrides.
     * @param attrs The attributes to get from XML - can be null if not applicable
     */
    private void init(AttributeSet attrs) {
        // setup paint objects etc
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.green_tomtom));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path(); // reusable

        // read default values from style
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A view built from code has no attributes and gets the same defaults the style lookup
        // falls back to: 1dp stroke, 3dp gap and 10dp segments.
        if (attrs == null) {
            paint.setStrokeWidth(metrics.density * 1);
            gap = metrics.density * 3;
            segmentLength = metrics.density * 10;
        } else {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SummaryDetailDistanceGraph);
            // styleable indices: 0 segment length, 1 gap, 2 stroke width
            paint.setStrokeWidth(array.getDimension(2, metrics.density * 1));
            gap = array.getDimension(1, metrics.density * 3);
            segmentLength = array.getDimension(0, metrics.density * 10);
            // A TypedArray must be recycled once its values have been read.
            array.recycle();
        }

        // Must come after the stroke width is set in both branches above.
        strokeOffset = paint.getStrokeWidth() / 2;
    }

    /**
     * Adapter for the graph.
     * @param adapter Adapter to set
     */
    public void setAdapter(SummaryDetailDistance.DistanceSource adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return; // not initialised
        }
        // work out how much width the corners take up
        float fullWidth = 0f;
        // With both distances zero this is 0/0, which is NaN. Every comparison below is then
        // false, so nothing is drawn.
        float fracCorners = (float) adapter.getCorners() / (adapter.getStraights() + adapter.getCorners());
        if (fracCorners > 0) {
            // Width 300px, stroke 2 and 25% corners give (300 - 2) * 0.25 = 74.5px of waves. Any
            // non-zero share is widened to at least two segments so a full wave is visible.
            fullWidth = (getWidth() - paint.getStrokeWidth()) * fracCorners;
            if (fullWidth < segmentLength * 2) {
                // draw at least two segments
                fullWidth = segmentLength * 2;
            }
        }
        // draw the straights first
        float startX = 0;
        // Straights are drawn only when not all of the distance was in corners.
        if (fracCorners < 1) {
            startX = getWidth() - paint.getStrokeWidth(); // one stroke in from right
            if (fracCorners > 0) {
                // Continuing the example with a gap of 6: startX = 298 - (6 + 74.5) = 217.5, so
                // the waves occupy the right-hand part.
                startX -= gap + fullWidth; // moving right to left
            }
            // vertical line at the left edge
            canvas.drawLine(strokeOffset, 0, strokeOffset, getHeight(), paint);
            // horizontal line along the middle
            canvas.drawLine(strokeOffset, getHeight() / 2f, startX, getHeight() / 2f, paint);
            // vertical line at the right end of the straights
            canvas.drawLine(startX, 0, startX, getHeight(), paint);
        }
        // draw the corners
        if (fracCorners > 0) {
            float widthStartOffset = strokeOffset;
            if (fracCorners < 1) {
                // With no straights the waves start at the left edge, inset by half a stroke.
                widthStartOffset += startX + gap; // leave a gap after the straights
            }
            // draw waves
            int segments = (int) Math.ceil(fullWidth / segmentLength); // full number of segments, rounding up
            float segmentWidth = fullWidth / segments; // still measured in pixels, though
            // The path object is reused on every draw, so the previous frame's curves must be
            // cleared first.
            path.reset();
            path.moveTo(widthStartOffset, getHeight() / 2f);
            for (int i = 1; i <= segments; i++) {
                // Odd segments curve to the top and even ones to the bottom, each inset by half a
                // stroke. Every segment ends on the centre line, so the curves join smoothly.
                path.quadTo(widthStartOffset + segmentWidth * (i - 0.5f) + strokeOffset, (i % 2 == 1) ? strokeOffset : getHeight() - strokeOffset,
                        widthStartOffset + segmentWidth * i + strokeOffset, getHeight() / 2f);
            }
            canvas.drawPath(path, paint);
        }
    }

}
