/*
 * Null-tolerant string checks, where blank means empty after trimming.
 */
package com.obsatro.business.commons.storage;

public final class StringUtils {

    /**
     * The value is trimmed first, so "  ab " with maxLength 2 passes. Null, empty or all-space
     * values fail.
     */
    public static boolean isValidLength(final int maxLength, final String value) {
        if (value == null) {
            return false;
        }

        final String trimmedValue = value.trim();
        final int actualSize = trimmedValue.length();
        final boolean isNotEmpty = isNotEmpty(trimmedValue);
        return isNotEmpty && actualSize > 0 && actualSize <= maxLength;
    }

    /**
     * Unlike isNotEmpty, a string of only spaces counts as blank here.
     */
    public static boolean isNotBlank(final String string) {
        return string != null && string.trim().length() > 0;
    }

    public static boolean isNotEmpty(final String string) {
        return string != null && string.length() > 0;
    }

    public static boolean isEmpty(final String string) {
        return string == null || string.length() == 0;
    }
}
