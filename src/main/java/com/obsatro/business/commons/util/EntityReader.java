package com.obsatro.business.commons.util;

/**
 * A implementing class, or object that is, can transmogrify data conveyed by a {@link ValueSource}
 * to an entity of a particular type.
 */
public interface EntityReader<ENTITY> {

	/**
	 * Reads an entity from the {@link ValueSource}.
	 */
	ENTITY read(ValueSource vs);
}
