package com.obsatro.concord.event;

/**
 * A range.
 *
 */
public final class Range2 {

    /**
     * The start of the range.
     */
    public final int start;

    /**
     * The end of the range.
     */
    public final int end;

    /**
     * Constructor.
     *
     * @param start the start of the range
     * @param end the end of the range
     */
    public Range2(final int start, final int end) {
        // Stored as given; start is not required to be at most end.
        this.start = start;
        this.end = end;
    }
}
