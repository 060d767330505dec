package com.obsatro.concord.data.units;

import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.concord.R;

/**
 * Fuel consumption units.
 */
public enum FuelEfficiencyUnit {
    /** Liters per 100 kilometers. */
    LITRES_PER_100_KILOMETERS(R.string.UnitLitresPer100Kilometers, DistanceUnit.KILOMETERS, 1.0 / 100.0, VolumetricUnit.LITRES, 1.0, false),
    /** Miles per gallon. */
    MILES_PER_GALLON(R.string.UnitMilesPerGallon, DistanceUnit.MILES, 1.0, VolumetricUnit.GALLONS, 1.0, true),
    /** Kilometers per litre. */
    KILOMETERS_PER_LITRE(R.string.UnitKilometersPerLitre, DistanceUnit.KILOMETERS, 1.0, VolumetricUnit.LITRES, 1.0, true),
    ;

    /** Resource Id of the description. */
    public final int unitLabelResId;

    private final DistanceUnit distanceUnit;
    private final double distanceFactor;
    private final VolumetricUnit volumetricUnit;
    private final double volumeFactor;
    /**
     * Chooses the numerator in calculate. When true the result is distance / volume
     * (MILES_PER_GALLON, KILOMETERS_PER_LITRE); when false it is volume / distance
     * (LITRES_PER_100_KILOMETERS).
     */
    private final boolean distancePerVolume;
    private FuelEfficiencyUnit(final int unitLabelResId, final DistanceUnit distanceUnit, final double distanceFactor,
                               final VolumetricUnit volumetricUnit, final double volumeFactor, final boolean distancePerVolume) {
        this.unitLabelResId = unitLabelResId;
        this.distanceUnit = distanceUnit;
        this.distanceFactor = distanceFactor;
        this.volumetricUnit = volumetricUnit;
        this.volumeFactor = volumeFactor;
        this.distancePerVolume = distancePerVolume;
    }


    /**
     * Parse a serialized fuel efficiency unit.
     * @param serializedValue The serialized fuel efficiency unit.
     * @return Returns the {@link FuelEfficiencyUnit} represented by the {@code serializedValue} or LITRES_PER_100_KILOMETERS if there is no match.
     */
    public static FuelEfficiencyUnit from(final String serializedValue) {
        // Same trimmed, upper-cased matching as DistanceUnit. Null, blank or unknown text falls
        // back to LITRES_PER_100_KILOMETERS.
        if (StringUtils.isNotBlank(serializedValue)) {
            final String value = serializedValue.trim().toUpperCase();
            if (MILES_PER_GALLON.name().equals(value)) {
                return MILES_PER_GALLON;
            }
            if (KILOMETERS_PER_LITRE.name().equals(value)) {
                return KILOMETERS_PER_LITRE;
            }
        }
        return LITRES_PER_100_KILOMETERS;
    }

    /**
     * Calculates the average of fuel efficiency.
     * @param distanceInM The distance in meters.
     * @param volumeInML The volume in milliliters.
     * @return The average of the fuel consumption.
     */
    public final double calculate(final long distanceInM, final int volumeInML) {
        // For LITRES_PER_100_KILOMETERS the 1/100 factor counts hundreds of km: 250000 m and 20000
        // mL give 2.5 and 20 L, so 20 / 2.5 = 8.0. For MILES_PER_GALLON the same inputs give
        // 155.34 mi and 4.40 gal, about 35.3.
        final double xDistanceInKM = distanceInM / 1000.0 * this.distanceFactor;
        // The argument is a boxed primitive and never null, so unboxing the returned Double cannot
        // fail.
        final double distance = this.distanceUnit.convert(xDistanceInKM);
        final double xVolumeInL = volumeInML / 1000.0 * this.volumeFactor;
        final double volume = this.volumetricUnit.convert(xVolumeInL);
        // Double division: a zero denominator yields Infinity, or NaN when both inputs are zero,
        // instead of throwing.
        return this.distancePerVolume ? distance / volume : volume / distance;
    }
}
