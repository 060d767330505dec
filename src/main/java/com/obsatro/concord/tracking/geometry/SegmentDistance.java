package com.obsatro.concord.tracking.geometry;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Segment distance math.
 */
public final class SegmentDistance {

    /**
     * Converting to float before subtracting keeps large int coordinates from overflowing. E.g. v
     * (0,0), w (10,0), p (5,3) give t 0.5 and distance 3; p (-4,3) gives t -0.4 and distance 5 to
     * v.
     */
    public static float distanceToSegment(final Point rawP, final Point rawV, final Point rawW) {
        final PointF p = new PointF(rawP.x, rawP.y);
        final PointF v = new PointF(rawV.x, rawV.y);
        final PointF w = new PointF(rawW.x, rawW.y);

        // Return minimum distance between line segment vw and point p
        final float l2 = squaredDistance(v, w);
        final float dist;
        // A zero-length segment is just the point v; this branch also avoids dividing by zero
        // below.
        if (l2 == 0) {
            dist = squaredDistance(p, v);
        } else {
            // Consider the line extending the segment,
            // parameterized as v + t (w - v). We find projection of point p onto the line.
            // It falls where t = [(p-v) . (w-v)] / |w-v|^2
            final float t = ((p.x - v.x) * (w.x - v.x) + (p.y - v.y) * (w.y - v.y)) / l2;
            // Projections before v or past w clamp to the nearer endpoint.
            if (t < 0) {
                dist = squaredDistance(p, v);
            } else if (t > 1) {
                dist = squaredDistance(p, w);
            } else {
                PointF projection = new PointF(v.x + t * (w.x - v.x), v.y + t * (w.y - v.y));
                dist = squaredDistance(p, projection);
            }
        }
        return (float) Math.sqrt(dist);
    }

    public static float distance(Point a, Point b) {
        PointF v = new PointF(a.x, a.y);
        PointF w = new PointF(b.x, b.y);
        return (float) Math.sqrt(squaredDistance(v, w));
    }

    private static float squaredDistance(PointF a, PointF b) {
        final float dX = a.x - b.x;
        final float dY = a.y - b.y;
        return dX * dX + dY * dY;
    }
}
