package com.obsatro.concord.event;

/**
 * A distance value.
 *
 */
public final class Distance {

    /**
     * The distance value.
     */
    public final int value;

    /**
     * Constructor.
     *
     * @param value the distance value
     */
    public Distance(final int value) {
        // Stored as given, with no unit or range check.
        this.value = value;
    }


}
