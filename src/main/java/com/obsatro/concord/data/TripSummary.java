package com.obsatro.concord.data;

@SuppressWarnings("javadoc")
public final class TripSummary {
    public Integer total;
    public Float ratio;
    public Integer primary;
    public Integer secondary;
    public Integer tertiary;
    public Integer extra;
}
