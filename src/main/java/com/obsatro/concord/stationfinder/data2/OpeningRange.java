package com.obsatro.concord.stationfinder.data2;

import java.util.Date;

/**
 * Opening and closing time of a station.
 */
public final class OpeningRange {
    /**
     * Neither bound is checked, so either may be null and end is not required to follow start.
     */
    public final Date start;
    public final Date end;

    public OpeningRange(final Date open, final Date close) {
        this.start = open;
        this.end = close;
    }
}
