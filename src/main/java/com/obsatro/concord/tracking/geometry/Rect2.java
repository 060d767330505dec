/*
 * Immutable axis-aligned rectangle. Its constructor sorts each coordinate pair, so minX ≤ maxX and
 * minY ≤ maxY whatever order the corners come in. Width and height are therefore not negative for
 * finite inputs, and equality and the hash use the four sorted bounds.
 */
package com.obsatro.concord.tracking.geometry;

/**
 * Rectangle with double precision.
 */
public final class Rect2 {

    final public double minX;
    final public double minY;
    final public double maxX;
    final public double maxY;

    /**
     * Example: of(5, 0, 1, 3) stores minX 1, maxX 5, minY 0 and maxY 3.
     */
    private Rect2(double left, double top, double right, double bottom) {
        if (left < right) {
            this.minX = left;
            this.maxX = right;
        } else {
            this.minX = right;
            this.maxX = left;
        }
        if (top < bottom) {
            this.minY = top;
            this.maxY = bottom;
        } else {
            this.minY = bottom;
            this.maxY = top;
        }
    }

    public static Rect2 of(double left, double top, double right, double bottom) {
        return new Rect2(left, top, right, bottom);
    }

    /**
     * A negative width or height is allowed and flips the rectangle: ofSize(10, 0, -4, 2) gives
     * minX 6 and maxX 10.
     */
    public static Rect2 ofSize(double left, double top, double width, double height) {
        return new Rect2(left, top, left + width, top + height);
    }

    public double width() {
        return maxX - minX;
    }

    public double height() {
        return maxY - minY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Rect2 rect = (Rect2) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches doubleToLongBits in hashCode, so equal rectangles hash alike.
        if (Double.compare(rect.minX, minX) != 0) return false;
        if (Double.compare(rect.minY, minY) != 0) return false;
        if (Double.compare(rect.maxX, maxX) != 0) return false;
        if (Double.compare(rect.maxY, maxY) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(minX);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minY);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(maxX);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(maxY);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Rect{" + "minX=" + minX +
                ", minY=" + minY +
                ", maxX=" + maxX +
                ", maxY=" + maxY +
                '}';
    }
}
