/*
 * Marks track points to keep with Ramer-Douglas-Peucker. For a range it finds the interior point
 * farthest from the line through the range's two endpoints and sets that point's flag in the
 * caller's array. It then recurses into the left part and loops, instead of recursing, over the
 * right part. The bounds add two changes: a range whose start and interior points all lie outside
 * the bounds uses a fixed tolerance, and in the range that ends the track, points next to a
 * boundary crossing are marked. The first and last indices themselves are never marked here.
 */
package com.obsatro.concord.tracking.geometry;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.obsatro.concord.tracking.model.TrackPoint;

import java.util.List;

/**
 * Ramer-Douglas-Peucker linestring simplification.
 * <p/>
 * The original algorithm has been modified to take into account a bounding box.
 */
public final class SimplifyLine {

    public static void simplify(List<TrackPoint> input,
                                boolean[] marks,
                                int first,
                                int last,
                                double tolerance,
                                LatLngBounds bounds) {
        while (true) {
            // A range with no interior point has nothing to drop.
            if (last <= first + 1) {
                return;
            }

            TrackPoint startPoint = input.get(first);
            TrackPoint endPoint = input.get(last);
            double maxDistance = 0;
            int index = 0;

            // True when last is the final index of the list, so this range reaches the end of the
            // track.
            boolean lastIsSecondToLast = last == input.size() - 1;
            boolean insideBounds = bounds != null && bounds.contains(startPoint.location);
            Boolean previousInBounds = null;

            // distances and bounds checks
            for (int i = first + 1; i < last; i++) {
                TrackPoint point = input.get(i);
                // Once a point inside the bounds is found, the bounds checks stop, except in the
                // final range, where every interior point is checked for crossings.
                if (!insideBounds || lastIsSecondToLast) {
                    if (bounds != null) {
                        boolean currentInBounds = bounds.contains(point.location);
                        insideBounds |= currentInBounds;
                        if (lastIsSecondToLast) {
                            // Where two neighbouring points differ, the one outside the bounds is
                            // marked: in,out marks point i, and out,in marks point i-1.
                            if (previousInBounds != null && previousInBounds != currentInBounds) {
                                if (previousInBounds) {
                                    marks[i] = true;
                                } else {
                                    marks[i - 1] = true;
                                }
                            }
                        }
                        previousInBounds = currentInBounds;
                    }
                }
                // Every interior point is measured whatever the bounds say; on a tie the earlier
                // index stays, because only a strictly larger distance replaces it.
                double d = perpendicularDistance(point.location, startPoint.location, endPoint.location);
                if (d > maxDistance) {
                    index = i;
                    maxDistance = d;
                }
            }

            // adjust tolerance to reflect changes in bounding box
            if (bounds != null && !insideBounds) {
                // The distance is in raw degree units. The new value also carries into the
                // recursive call and into later rounds of this loop.
                tolerance = 0.0005;
            }

            // if max distance is greater than tolerance, recurse
            if (maxDistance > tolerance) {
                // Example: first 0, last 4, distances 0.1, 0.3 and 0.2 at indices 1 to 3,
                // tolerance 0.25: index 2 is marked, range 0..2 is recursed and the loop goes on
                // with 2..4.
                marks[index] = true;

                simplify(input,
                        marks,
                        first,
                        index,
                        tolerance,
                        bounds);

                // continue with the remaining part
                first = index;
            } else {
                // Every interior point lies within tolerance of the line, so none of them is
                // marked.
                return;
            }
        }
    }

    // Distance of a point to the line through two points, computed from the triangle area
    private static double perpendicularDistance(LatLng pt, LatLng lineStart, LatLng lineEnd) {
        // Latitude and longitude are treated as plain planar coordinates. Example: start (0,0),
        // end (0,2), point (1,1) give area 1 and base 2, so the distance is 2*1/2 = 1.
        double area = 0.5 * Math.abs(lineStart.latitude * 1.0 * lineEnd.longitude +
                lineEnd.latitude * 1.0 * pt.longitude +
                pt.latitude * 1.0 * lineStart.longitude -
                lineEnd.latitude * 1.0 * lineStart.longitude -
                pt.latitude * 1.0 * lineEnd.longitude -
                lineStart.latitude * 1.0 * pt.longitude
        );
        double base = Math.hypot(lineStart.latitude - lineEnd.latitude, lineStart.longitude - lineEnd.longitude);
        // When the two line points coincide the base is zero, so the plain distance to lineStart
        // is returned instead of dividing by zero.
        if (base == 0) {
            return Math.hypot(pt.latitude - lineStart.latitude, pt.longitude - lineStart.longitude);
        }
        return 2 * area / base;
    }
}
