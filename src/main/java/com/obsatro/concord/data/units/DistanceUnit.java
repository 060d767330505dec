package com.obsatro.concord.data.units;

import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.concord.R;

/**
 * Enum type definition for different units of length.
 */
public enum DistanceUnit {
    /** Miles. */
    MILES(R.string.UnitMile, R.string.UnitMilesPerHour, 0.621371192),
    /** Kilometers. */
    KILOMETERS(R.string.UnitKilometer, R.string.UnitKilometersPerHour, 1.0);

    //Labels.
    /** Resource Id of the label for the distance unit. */
    public final int distanceUnitLabelResId;
    /** Resource Id of the label for the speed unit. */
    public final int speedUnitLabelResId;

    //Conversion factor from KM.
    private final double factor;

    private DistanceUnit(final int distanceUnitLabelResId, final int speedUnitLabelResId, final double factor) {
        this.distanceUnitLabelResId = distanceUnitLabelResId;
        this.speedUnitLabelResId = speedUnitLabelResId;
        this.factor = factor;
    }

    /**
     * Parse a serialized DistanceUnit.
     * @param serializedValue The serialized DistanceUnit.
     * @return the DistanceUnit represented by the serializedValue or KILOMETERS if there is no match.
     */
    public static DistanceUnit from(final String serializedValue) {
        // Matching trims and upper-cases first, so " miles " and "Miles" both parse as MILES.
        // Null, blank or any other text falls back to KILOMETERS.
        if (StringUtils.isNotBlank(serializedValue) && MILES.name().equals(serializedValue.trim().toUpperCase())) {
            return MILES;
        }
        return KILOMETERS;
    }

    /**
     * Convert a distance specified in KM to this unit.
     * @param distanceInKM The distance in KM.
     * @return The distance in this unit or {@code null} if {@code distanceInKM} was {@code null}.
     */
    public final Double convert(final Number distanceInKM) {
        // The factor is units per kilometre. For example, 10 km gives 6.21371192 for MILES and
        // 10.0 for KILOMETERS. A null input returns null.
        return distanceInKM == null ? null : distanceInKM.doubleValue() * this.factor;
    }

    /**
     * Convert a distance specified in this unit back to KM.
     * @param distanceInKM The distance in this unit.
     * @return The distance in KM or {@code null} if {@code distanceInKM} was {@code null}.
     */
    public final Double convertToOriginal(final Number distanceInKM) {
        // Divides by the same factor, so convertToOriginal(convert(x)) gives back x up to
        // floating-point rounding.
        return distanceInKM == null ? null : distanceInKM.doubleValue() / this.factor;
    }
}
