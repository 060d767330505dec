/*
 * Adds up map values as ints, treating a null map or null value as zero. The two-map form adds
 * both totals.
 */
package com.obsatro.concord.data;

import java.util.Map;

public final class ValueSums {

    public static int sum(final Map<Integer, ? extends Number> map) {
        int sum = 0;
        if (map != null) {
            for (final Number number : map.values()) {
                if (number != null) {
                    // intValue() drops any fraction, so 2.7 adds 2.
                    sum += number.intValue();
                }
            }
        }
        return sum;
    }

    public static int sum(final Map<Integer, ? extends Number> counts,
            final Map<Integer, ? extends Number> counts2) {
        return sum(counts) + sum(counts2);
    }
}
