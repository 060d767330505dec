/*
 * Entry fixed to Serializable values, pairing a string key with any Serializable object.
 */
package com.obsatro.business.commons.model;

import java.io.Serializable;

final public class SerializableEntry extends Entry<Serializable> {

	// <c-tor>-----------------------------------------------------------------

	public SerializableEntry(final String key, final Serializable value) {
		super(key, value);
	}
}
