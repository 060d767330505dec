package com.obsatro.concord.expert;

import com.obsatro.concord.data.RealTimeDataType;

/**
 * Data storage for real-time data items needed in each dashboard group view.
 */
public final class ExpertItem {
    /**
     * Segments of four floats. Index 4 * i + 3 holds sample i, and writeIndex is the next segment
     * to write.
     */
    public float[] values;
    public int writeIndex;
    public boolean available;
    public boolean restored;
    public Integer currentValue;
    public Integer previousValue;
    public Integer pendingValue;
    public RealTimeDataType type;
    public double max;
    public double min;
}
