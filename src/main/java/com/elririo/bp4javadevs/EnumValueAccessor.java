package com.elririo.bp4javadevs;

/**
 * Interface that allows access to enumeration values. This interface is used by the enumeration by value access helper.
 * 
 * @param <VALUE>
 *            the type of the enumeration's value
 */
public interface EnumValueAccessor<VALUE> {

	/**
	 * Retrieves the value of this enumeration.
	 * 
	 * @return the value
	 */
	public VALUE value();
}
