/*
 * Distance units, each with a short code, two Android string resource ids and a pair of conversion
 * factors. getId returns the code, so a unit is identified as mi or km.
 */
package com.obsatro.business.commons.model;

public enum DistanceUnit2 implements Identifiable {
	/**
	 * For MILES, factor times inverseFactor is 0.621371192 × 1.609 ≈ 0.9998, so the two are nearly
	 * reciprocal; KILOMETER uses 1.0 for both.
	 */
	MILES("mi", 
			com.obsatro.business.commons.R.string.distance_unit_mi,
			com.obsatro.business.commons.R.string.distance_unit_label_mi,
			0.621371192, 1.609
	), 
	KILOMETER("km", 
			com.obsatro.business.commons.R.string.distance_unit_km, 
			com.obsatro.business.commons.R.string.distance_unit_label_km,
			1.0, 1.0
	);

	public final String code;
	public final int unitResId;
	public final int labelResId;
	public final double factor;
	private final double inverseFactor;

	private DistanceUnit2(final String code, final int unitResId, final int labelResId,
			final double factor, final double inverseFactor) {
		this.code = code;
		this.unitResId = unitResId;
		this.labelResId = labelResId;
		this.factor = factor;
		this.inverseFactor = inverseFactor;
	}

	@Override public final String getId() {
		return this.code;
	}
}
