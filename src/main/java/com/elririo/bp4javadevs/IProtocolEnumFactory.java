/*
 * Declares a factory that maps protocol integer values, single, in lists or wrapped in Nullable,
 * to constants of an enum that also implements IProtocolEnum.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.List;

/**
 * Factory creating protocol enum constants from their protocol values.
 * 
 */
public interface IProtocolEnumFactory<E extends Enum<E> & IProtocolEnum>
{
    /**
     * The bound ensures the returned class is both an enum and an IProtocolEnum.
     */
    Class<E> getEnumClass();

    E create(Integer aValue) throws AttributeAccessException;

    List<E> createListNullAware(List<Integer> aValues)
            throws AttributeAccessException;

    E createNullAware(Integer value) throws AttributeAccessException;

    Nullable<E> createNullAware(Nullable<Integer> value)
            throws AttributeAccessException;

    Nullable<List<E>> createListNullAware(
            Nullable<? extends List<Integer>> values)
            throws AttributeAccessException;
}
