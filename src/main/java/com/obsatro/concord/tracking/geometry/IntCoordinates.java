package com.obsatro.concord.tracking.geometry;

/**
 * Return int coordinates.
 *
 * @param <T> Coordinate type
 */
public interface IntCoordinates<T> {
    /**
     * Return the 'x' integer value.
     *
     * @param data Data
     * @return 'x' coordinate
     */
    int x(T data);

    /**
     * Return the 'y' integer value.
     *
     * @param data Data
     * @return 'y' coordinate
     */
    int y(T data);
}
