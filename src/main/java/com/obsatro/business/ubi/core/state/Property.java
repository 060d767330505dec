/*
 * Immutable key/value pairs whose keys carry their value type, so of() only pairs values with the
 * matching key. Keys can only be created inside this class and compare by identity. of() rejects a
 * null key with IllegalArgumentException but accepts a null value.
 */
package com.obsatro.business.ubi.core.state;

import com.obsatro.business.commons.model.DongleSession;

import org.apache.commons.lang.Validate;

public final class Property<T> {
	public static final Key<DongleSession> WFM_CONNECTED_KEY = new Key<DongleSession>("WFM_CONNECTED");
	public final Key<T> key;
	public final T value;

	private Property(final Key<T> key, final T value) {
		this.key = key;
		this.value = value;
	}

	public static <S> Property<S> of(final Key<S> key, final S value) {
		Validate.notNull(key);

		return new Property<S>(key, value);
	}

	public static final class Key<S> {
		private final String name;

		private Key(final String name) {
			Validate.notNull(name);

			this.name = name;
		}

		public final String toString() {
			return name;
		}
	}
}
