/*
 * Entry fixed to Parcelable values, pairing a string key with an Android Parcelable.
 */
package com.obsatro.business.commons.model;

import android.os.Parcelable;

final public class ParcelableEntry extends Entry<Parcelable> {

	// <c-tor>-----------------------------------------------------------------

	public ParcelableEntry(final String key, final Parcelable value) {
		super(key, value);
	}
}
