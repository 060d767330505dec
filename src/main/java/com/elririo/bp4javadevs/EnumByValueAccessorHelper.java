package com.elririo.bp4javadevs;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that allows type safe access to enumerations by value.
 * 
 */
public class EnumByValueAccessorHelper {

	/**
	 * Retrieves the appropriate enumeration for the given value and associated lookup map.
	 * 
	 * @param value
	 *            the value of the enumeration
	 * @param lookup
	 *            the lookup map
	 * @return the enumeration or null
	 */
	@SuppressWarnings("unchecked")
	public final static <V, E extends EnumValueAccessor<? extends V>> E getByValue(final V value, final Map<V, E> lookup) {
		// A null value or map yields null instead of an exception, and so does a value missing
		// from the map.
		if ((value == null) || (lookup == null)) {
			return null;
		}
		return (E) lookup.get(value);
	}

	/**
	 * Generates a lookup map for the given enumeration.
	 * 
	 * @param fullType
	 *            the class type
	 * @return the lookup map
	 */
	@SuppressWarnings("unchecked")
	public final static <V, E extends EnumValueAccessor<? extends V>> Map<V, E> fillLookup(final Class<E> fullType) {
		// getEnumConstants returns null when the class is not an enum type.
		E[] universe = fullType.getEnumConstants();
		if (universe == null) {
			throw new IllegalArgumentException(fullType.getName() + " is not of super type " + Enum.class.getName());
		}
		return fillLookup((E[]) universe);
	}

	/**
	 * Generates a lookup map for the given enumeration.
	 * 
	 * @param universe
	 *            the enumeration constants
	 * @return the lookup map
	 */
	@SuppressWarnings("unchecked")
	public final static <V, E extends EnumValueAccessor<? extends V>> Map<V, E> fillLookup(final E[] universe) {
		Map<V, E> lookupMap = new HashMap<V, E>(universe.length);
		for (E enumElement : universe) {
			// Cast away wildcard: assignments are type-safe by construction of the lookup map
			E existingEntry = (E) lookupMap.put((V) enumElement.value(), enumElement);
			if (existingEntry != null) {
				// Enumeration must not have IDs used twice
				throw new IllegalArgumentException("Ambiguous enum ID '" + enumElement.value() + "' used by " + enumElement
						+ " and " + existingEntry);
			}
		}
		return lookupMap;
	}
}
