package com.obsatro.business.ubi.core;

import java.util.Comparator;

/**
 * Orders message headers by the numeric prefix of their ids.
 */
public final class MessageHeaderComparator implements Comparator {

    @Override
    public final int compare(Object x, Object y) {
        MessageHeader m1 = (MessageHeader)x;
        MessageHeader m2 = (MessageHeader)y;
        long e1 = parseNumericPrefix(m1.id);
        long e2 = parseNumericPrefix(m2.id);
        return e1 < e2 ? -1 : (e1 > e2 ? 1 : 0);
    }

    /**
     * "42.x" gives 42, and "10" sorts after "9", unlike string order. An id starting with '.' or
     * with a non-numeric prefix throws NumberFormatException.
     */
    private static long parseNumericPrefix(String id) {
        // the number before the first '.', or the whole id if there is none
        int separator = id.indexOf('.');
        String sequenceString = separator > 0 ? id.subSequence(0, separator).toString() : id;
        return Long.valueOf(sequenceString);
    }
}
