package com.obsatro.business.commons.storage;

import android.os.Bundle;

/**
 * Generic bundle reader which does not throw exceptions.
 */
public final class BundleReader {

    private final Bundle bundle;

    /**
     * Construct reader which reads from given bundle.
     * 
     * @param bundle
     *            bundle
     */
    public BundleReader(final Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns null when the key is absent, so callers can tell a missing value from a stored 0.
     */
    public Long getLong(final String key) {
        if (bundle.containsKey(key)) {
            return bundle.getLong(key);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return bundle.toString();
    }

}
