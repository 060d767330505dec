package com.obsatro.concord.stationfinder.data2;

import java.util.Date;

/**
 * Opening and closing time of a station.
 */
public final class OpeningRange {
    public final Date open;
    public final Date close;

    public OpeningRange(final Date open, final Date close) {
        this.open = open;
        this.close = close;
    }
}
