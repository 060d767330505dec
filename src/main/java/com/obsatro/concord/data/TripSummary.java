package com.obsatro.concord.data;

@SuppressWarnings("javadoc")
public final class TripSummary {
    public Integer total;
    public Float ratio;
    public Integer primaryValue;
    public Integer secondaryValue;
    public Integer tertiaryValue;
    public Integer extra;
}
