/*
 * Keeps a running minimum and maximum integer for each data type across recordRange calls until
 * clear empties both maps. The getters return the live maps, so any change a caller makes alters
 * the stored ranges.
 */
package com.obsatro.concord.tracking.address;

import com.obsatro.concord.data.RealTimeDataType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Minimum and maximum values per data type.
 */
public final class TrackAddressRanges {
    public final Map<RealTimeDataType, Integer> minByType = new EnumMap<RealTimeDataType, Integer>(RealTimeDataType.class);
    public final Map<RealTimeDataType, Integer> maxByType = new EnumMap<RealTimeDataType, Integer>(RealTimeDataType.class);

    public void recordRange(Map<RealTimeDataType, Collection<Integer>> data) {
        for (RealTimeDataType type : data.keySet()) {
            for (Integer v : data.get(type)) {
                // Null samples are skipped; a type whose samples are all null gets no entry, so a
                // lookup for it returns null.
                if (v == null) continue;
                // The first non-null sample seeds both maps so the comparisons below have a value.
                // Example: samples 5, 2, 9 give a minimum of 2 and a maximum of 9.
                if (minByType.get(type)==null) {
                    minByType.put(type, v);
                }
                if (maxByType.get(type)==null) {
                    maxByType.put(type, v);
                }
                minByType.put(type, (Math.min(v, minByType.get(type))));
                maxByType.put(type, (Math.max(v, maxByType.get(type))));
            }
        }
    }

    public void clear() {
        minByType.clear();
        maxByType.clear();
    }

    public Map<RealTimeDataType, Integer> getMinByType() {
        return minByType;
    }

    public Map<RealTimeDataType, Integer> getMaxByType() {
        return maxByType;
    }

}
