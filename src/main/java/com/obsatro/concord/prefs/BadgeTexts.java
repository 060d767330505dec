package com.obsatro.concord.prefs;

import java.util.EnumMap;
import java.util.Map;

/**
 * A glue object. Contains all texts for a given threshold, both for metric and imperial.
 */
public final class BadgeTexts {
    /**
     * A unit system without a text has no entry, so getText returns null.
     */
    Map<UnitSystem, Integer> values = new EnumMap<UnitSystem, Integer>(UnitSystem.class);

    public final Integer getText(final UnitSystem unitSystem) {
        return values.get(unitSystem);
    }
}
