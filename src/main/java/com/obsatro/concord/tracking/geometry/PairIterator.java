package com.obsatro.concord.tracking.geometry;

import java.util.Iterator;
import java.util.List;

/**
 * Iterator over line segments.
 * <p/>
 * Beware, that this iterator will iterate over the pairs from
 * last to first instead of from first to last.
 *
 * @param <T> Point data
 */
public final class PairIterator<T> implements Iterator<Boolean> {
    private final List<? extends T> points;
    private final IntCoordinates<? super T> mapper;
    /**
     * Index of the start of the next pair; counts down by 2 and is negative once every pair is
     * consumed.
     */
    private int index;

    private T startPoint;
    public int startX;
    public int startY;
    public T endPoint;
    public int endX;
    public int endY;

    /**
     * Construct it for the specified coordinates.
     *
     * @param coordinates Coordinate data
     * @param mapper      Accessor
     * @throws IllegalArgumentException If there is an uneven number of coordinates (not in pairs)
     */
    public PairIterator(List<? extends T> coordinates, IntCoordinates<? super T> mapper) {
        // Each step reads index and index + 1, so pairs must be complete; an empty list is
        // accepted and yields nothing.
        if (coordinates.size() % 2 != 0) {
            throw new IllegalArgumentException("point pairs expected");
        }
        points = coordinates;
        this.mapper = mapper;
        reset();
    }

    /**
     * Reset the iterator to the first element.
     */
    public void reset() {
        // Six points start at 4 and yield pairs (4,5), (2,3), (0,1); an empty list starts at -2.
        index = points.size() - 2;
        startPoint = null;
        endPoint = null;
        endX = 0;
        endY = 0;
        startX = 0;
        startY = 0;
    }

    /**
     * Advance the iterator position.
     * Calling this method until {@link #hasNext()} returns false allows iterating over
     * all pairs from the last to the first: <code>pair.reset(); while(pair.advance()) { ... }</code>
     *
     * @return True if the position has been advanced, false otherwise
     */
    public Boolean advance() {
        if (hasNext()) {
            startPoint = points.get(index);
            startX = mapper.x(startPoint);
            startY = mapper.y(startPoint);
            endPoint = points.get(index + 1);
            endX = mapper.x(endPoint);
            endY = mapper.y(endPoint);
            index -= 2;
            return true;
        }
        return false;
    }

    @Override
    public boolean hasNext() {
        return index >= 0;
    }

    /**
     * Returns true while a pair was read and false once exhausted, instead of throwing
     * NoSuchElementException; the pair itself is in the public fields.
     */
    @Override
    public Boolean next() {
        return advance();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
