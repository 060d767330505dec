package com.obsatro.business.commons.model;

/**
 * A key paired with a value.
 */
public abstract class Entry<T> {
	/**
	 * Both fields are final; subclasses only fix the value type.
	 */
	public final String key;
	public final T value;

	// <c-tor>-----------------------------------------------------------------

	public Entry(final String key, final T value) {
		this.key = key;
		this.value = value;
	}
}
