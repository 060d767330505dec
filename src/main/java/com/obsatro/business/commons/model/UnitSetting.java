package com.obsatro.business.commons.model;

/**
 * Holds the distance unit setting.
 */
final public class UnitSetting extends IdentifiedObject {

	/**
	 * Only distanceunit is read by UnitSettingReader; target_username has no field.
	 */
	public static enum UnitSettingKey { distanceunit, target_username };

	public DistanceUnit2 distanceUnit;
}
