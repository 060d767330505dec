package com.obsatro.concord.prefs;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;
import android.content.res.Resources;
import android.graphics.Color;

import com.obsatro.concord.App;
import com.obsatro.concord.R;

public final class ColorUtils {
    private static final TypeEvaluator<Integer> ARGB_EVALUATOR = new ArgbEvaluator();

    /**
     * Gets a colour from the fixed dashboard colour gradient
     *
     * @param position A value between red(0.0) and green (1.0)
     * @return A colour that lies on the gradient
     */
    public static int getDashboardColor(float position) {
        // Values below 0 or above 1 act like 0 or 1.
        float pos = Math.max(0f, Math.min(1f, position));
        Resources resources = App.getInstance().getResources();
        int[] colors = new int[] {
                resources.getColor(R.color.driving_dashboard_red),
                resources.getColor(R.color.driving_dashboard_yellow),
                resources.getColor(R.color.driving_dashboard_green)
        };
        // Red sits at 0.1, yellow at 0.5 and green at 0.9. Positions from 0 to 0.1 stay pure red,
        // and positions from 0.9 to 1 stay pure green.
        return interpolateColors(colors, 0.1, 0.9, pos);
    }

    /**
     * Returns a color interpolated between the given colours, which are spread evenly between the bounds.
     * @param colors      the colours to be interpolated
     * @param lowerBound  position of the first colour
     * @param upperBound  position of the last colour
     * @param position    position to get the colour for
     * @return An interpolated color
     */
    public static int interpolateColors(final int[] colors, final double lowerBound, final double upperBound, final double position) {
        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException();
        }
        if (colors.length == 1) {
            return colors[0];
        }
        // For example, three colours between 0.1 and 0.9 give segments of 0.4, so position 0.7
        // maps to 1.5. That is halfway from the second colour to the third.
        double segmentLength = (upperBound - lowerBound) / (colors.length - 1.0);
        float positionRelativeToCheckpoints = (float) ((position - lowerBound) / segmentLength);
        if (positionRelativeToCheckpoints <= 0) {
            return colors[0];
        }
        // With both ends handled, the integer part plus one is always a valid index.
        if (positionRelativeToCheckpoints >= colors.length - 1) {
            return colors[colors.length - 1];
        }
        float withinSegmentPosition = positionRelativeToCheckpoints % 1;
        return ARGB_EVALUATOR.evaluate(withinSegmentPosition, colors[(int) positionRelativeToCheckpoints],
                colors[(int) positionRelativeToCheckpoints + 1]);
    }

    /**
     * Darkens the given color by a factor of 0.6.
     *
     * @param color the colour to be darkened.
     * @return A "darker" version of the given colour.
     */
    public static int darken(int color) {
        int newA = Color.alpha(color);
        // Scaling by 0.6 keeps every channel inside 0..255, for example red 200 becomes 120. Alpha
        // is kept as it is.
        int newR = Math.min(255, Math.max((int) (Color.red(color) * 0.6f), 0));
        int newG = Math.min(255, Math.max((int) (Color.green(color) * 0.6f), 0));
        int newB = Math.min(255, Math.max((int) (Color.blue(color) * 0.6f), 0));
        return Color.argb(newA, newR, newG, newB);
    }

}
