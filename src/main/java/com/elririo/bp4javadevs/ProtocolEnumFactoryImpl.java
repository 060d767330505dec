/*
 * Maps integer protocol values to the constants of one enum that implements IProtocolEnum. create
 * scans all constants for a matching value. When none matches, it falls back to the optional
 * unmappable constant and otherwise throws AttributeAccessException. The null-aware variants pass
 * null through without calling create, and the list variants map each element in order.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up protocol enum constants by their protocol value; unknown values give the unmappable constant if one is set.
 */
public class ProtocolEnumFactoryImpl<E extends Enum<E> & IProtocolEnum> implements IProtocolEnumFactory<E>
{
    private final Class<E> enumClass;
    /**
     * Fallback for values no constant carries; null means unknown values throw.
     */
    private final E unmappable;

    public ProtocolEnumFactoryImpl(final Class<E> enumClass)
    {
        this(enumClass, null);
    }

    public ProtocolEnumFactoryImpl(final Class<E> enumClass, final E unmappable)
    {
        this.enumClass = enumClass;
        this.unmappable = unmappable;
    }

    @Override
    public Class<E> getEnumClass()
    {
        return enumClass;
    }

    @Override
    public E create(final Integer value) throws AttributeAccessException
    {
        // Linear scan over all constants on every call; a null value matches none of them.
        for (E e : enumClass.getEnumConstants())
        {
            if (value != null && e.getValue() == value)
            {
                return e;
            }
        }
        // For example, value 7 with no constant for 7 returns unmappable if one is set and throws
        // "no <Enum> for value 7" if not.
        if (unmappable != null)
        {
            return unmappable;
        }
        throw new AttributeAccessException("no " + enumClass.getSimpleName() + " for value " + value);
    }

    @Override
    public E createNullAware(final Integer value) throws AttributeAccessException
    {
        // Null means the attribute is absent and gives null; only non-null values can throw.
        return value == null ? null : create(value);
    }

    @Override
    public Nullable<E> createNullAware(final Nullable<Integer> value) throws AttributeAccessException
    {
        // Keeps the absent/null distinction: a null wrapper gives null, while a wrapper holding
        // null gives a wrapper holding null.
        return value == null ? null : Nullable.create(createNullAware(value.getValue()));
    }

    @Override
    public List<E> createListNullAware(final List<Integer> values) throws AttributeAccessException
    {
        if (values == null)
        {
            return null;
        }
        // The result has the same size and order as the input, and null elements stay null.
        final List<E> result = new ArrayList<E>(values.size());
        for (Integer value : values)
        {
            result.add(createNullAware(value));
        }
        return result;
    }

    @Override
    public Nullable<List<E>> createListNullAware(final Nullable<? extends List<Integer>> values)
            throws AttributeAccessException
    {
        // A null wrapper stays null; a wrapper holding a null list becomes a wrapper holding null.
        return values == null ? null : Nullable.create(createListNullAware(values.getValue()));
    }
}
