/*
 * Builds a UnitSetting from a ValueSource. The distanceunit string and DistanceUnit2.KILOMETER are
 * passed to EnumUtils.findEnumByName, and its result becomes the distance unit. Only the
 * distanceunit key is read.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.storage.EnumUtils;
import com.obsatro.business.commons.util.EntityReader;
import com.obsatro.business.commons.util.ValueSource;

final public class UnitSettingReader implements EntityReader {

	@Override public final Object read(final ValueSource vs) {
		final UnitSetting unitSetting = new UnitSetting();
		unitSetting.distanceUnit = EnumUtils.findEnumByName(vs.getString(UnitSetting.UnitSettingKey.distanceunit),
										         DistanceUnit2.KILOMETER);

		return unitSetting;
	}
}
