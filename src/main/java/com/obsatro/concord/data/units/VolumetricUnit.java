package com.obsatro.concord.data.units;

import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.concord.R;

/**
 * Enum type definition for different units of volume.
 */
public enum VolumetricUnit {
    /** Imperial gallons. */
    GALLONS(R.string.UnitGallon, 0.21996924829908776),
    /** Liters. */
    LITRES(R.string.UnitLitre, 1.0);


    /** Resource Id of the description. */
    public final int unitLabelResId;

    /**
     * Units per litre. GALLONS are imperial, so 20 L converts to about 4.40 gal.
     */
    private final double factor;

    VolumetricUnit(final int unitLabelResId, final double factor) {
        this.unitLabelResId = unitLabelResId;
        this.factor = factor;
    }

    /**
     * Parse a serialized VolumetricUnit.
     * @param serializedValue The serialized VolumetricUnit.
     * @return the VolumetricUnit represented by the serializedValue or LITRES if there is no match.
     */
    public static VolumetricUnit from(final String serializedValue) {
        // Trimmed, upper-cased match. Null, blank or unknown text falls back to LITRES.
        if (StringUtils.isNotBlank(serializedValue) && GALLONS.name().equals(serializedValue.trim().toUpperCase())) {
            return GALLONS;
        }
        return LITRES;
    }

    /**
     * Convert a volume specified in liters to this unit.
     * @param volumeInHectoLiters The volume in liters.
     * @return The volume in this unit or {@code null} if {@code volumeInHectoLiters} was {@code null}.
     */
    public final Double convert(final Double volumeInHectoLiters) {
        // Multiplies by the per-litre factor. A null input returns null.
        return volumeInHectoLiters == null ? null : volumeInHectoLiters * this.factor;
    }
}
