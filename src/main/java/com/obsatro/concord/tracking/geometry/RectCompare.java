/*
 * Returns true only when the first rectangle is strictly narrower and strictly shorter than the
 * second; a tie in either dimension gives false.
 */
package com.obsatro.concord.tracking.geometry;

/**
 * Rectangle helper methods.
 */
public final class RectCompare {
    public static boolean isSmallerThan(Rect2 left, Rect2 right) {
        return left.width() < right.width() && left.height() < right.height();
    }
}
