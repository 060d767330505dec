/*
 * Unit systems whose toString returns a display label, which is empty for PLAIN.
 */
package com.obsatro.concord.prefs;

public enum UnitSystem {
    PLAIN(""), METRIC("Metric"), IMPERIAL("Imperial");

    private String label;

    UnitSystem(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
