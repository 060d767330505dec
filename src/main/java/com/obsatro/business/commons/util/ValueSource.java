package com.obsatro.business.commons.util;

import java.io.Closeable;

/**
 * Values are looked up by enum key. close() is a no-op unless overridden, so a source can always
 * be closed.
 */
abstract public class ValueSource implements Closeable {

	/**
	 * Get a string from this {@link ValueSource} by Enum-key specified.
	 */
	abstract public String getString(final Enum<?> key);

	/**
	 * Get an integer from this {@link ValueSource} by Enum-key specified.
	 */
	abstract public Integer getInteger(final Enum<?> key);

	/**
	 * For a default api which can silently discard the {@link #close()}-call when it is not
	 * interested.
	 */
	@Override public void close() {}
}
