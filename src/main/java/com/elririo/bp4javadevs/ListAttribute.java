/*
 * Holds an ordered list of mixed protocol values, where the order of the put calls sets each
 * value's index. Each put method appends one value. GeoPos and Timestamp are first converted to
 * the form they are stored in, and every other value is stored as passed. Each typed getter reads
 * the raw element by index and returns null when the element is null or of a type it does not
 * handle. The only conversion between stored types is between Integer and Long.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list value of the Fleetec binary protocol.
 */
public class ListAttribute
{
    /**
     * Raw elements in insertion order; null entries are allowed and take up an index like any
     * other value.
     */
    private final List<Object> values = new ArrayList<Object>();

    public int size()
    {
        return values.size();
    }

    /**
     * "Optional" covers only null or mismatched elements: an idx outside 0..size()-1 still throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public Object getOptional(final int idx)
    {
        return values.get(idx);
    }

    /**
     * Appends any object unchecked; an element whose type no getter handles can then only be read
     * through getOptional.
     */
    public void putInternal(final Object value)
    {
        values.add(value);
    }

    /**
     * Stores a real null entry, so size() grows by one and every typed getter returns null at that
     * index.
     */
    public void putNull()
    {
        putInternal(null);
    }

    public void putInteger(final Integer value)
    {
        putInternal(value);
    }

    public void putLong(final Long value)
    {
        putInternal(value);
    }

    public void putBoolean(final Boolean value)
    {
        putInternal(value);
    }

    public void putString(final String value)
    {
        putInternal(value);
    }

    public void putBytes(final byte[] value)
    {
        putInternal(value);
    }

    public void putGeoPos(final GeoPos value)
    {
        // Stores the helper's encoded form, which getGeoPosOptional later reads back as a
        // CompoundAttribute and decodes.
        putInternal(GeoPosCompoundHelper.encode(value));
    }

    public void putTimestamp(final Timestamp value)
    {
        // Stored as whole seconds, which getTimestampOptional reads as an Integer; sub-second time
        // is lost, e.g. 1500 ms is stored as 1 and read back as 1000 ms.
        putInternal(ProtocolHelper.getTimestamp(value));
    }

    public void putCompound(final CompoundAttribute value)
    {
        putInternal(value);
    }

    public Integer getIntegerOptional(final int idx)
    {
        final Object val = getOptional(idx);
        // A Long is narrowed with intValue(), which keeps only the low 32 bits, so 4294967297L is
        // returned as 1.
        if (val instanceof Long)
        {
            return ((Long) val).intValue();
        }
        return val instanceof Integer ? (Integer) val : null;
    }

    public Long getLongOptional(final int idx)
    {
        final Object val = getOptional(idx);
        // An Integer widens to Long without loss, so values put with putInteger can be read as
        // Long.
        if (val instanceof Integer)
        {
            return ((Integer) val).longValue();
        }
        return val instanceof Long ? (Long) val : null;
    }

    public Boolean getBooleanOptional(final int idx)
    {
        final Object val = getOptional(idx);
        return val instanceof Boolean ? (Boolean) val : null;
    }

    public String getStringOptional(final int idx)
    {
        final Object val = getOptional(idx);
        return val instanceof String ? (String) val : null;
    }

    public byte[] getBytesOptional(final int idx)
    {
        final Object val = getOptional(idx);
        return val instanceof byte[] ? (byte[]) val : null;
    }

    public byte[] getMessageOptional(final int idx)
    {
        // Same lookup as getBytesOptional: any byte[] element is returned.
        return getBytesOptional(idx);
    }

    public CompoundAttribute getCompoundOptional(final int idx)
    {
        final Object val = getOptional(idx);
        return val instanceof CompoundAttribute ? (CompoundAttribute) val : null;
    }

    public GeoPos getGeoPosOptional(final int idx)
    {
        final CompoundAttribute val = getCompoundOptional(idx);
        try
        {
            // A compound that fails to decode yields null, as does a missing one, so callers
            // cannot tell the two cases apart.
            return val == null ? null : GeoPosCompoundHelper.decode(val);
        }
        catch (AttributeAccessException e)
        {
            return null;
        }
    }

    public Timestamp getTimestampOptional(final int idx)
    {
        final Integer val = getIntegerOptional(idx);
        // Reads the seconds that putTimestamp stored; a Long element is accepted too, after
        // narrowing by getIntegerOptional.
        return val == null ? null : ProtocolHelper.getTimestamp(val);
    }

    public <E extends Enum<E> & IProtocolEnum> E getEnumOptional(final int idx, final IProtocolEnumFactory<E> factory)
            throws AttributeAccessException
    {
        // A null or non-numeric element reaches the factory as null and gives null; an unknown
        // number gives the factory's unmappable constant or an AttributeAccessException.
        return factory.createNullAware(getIntegerOptional(idx));
    }

    public <T> T getStructOptional(final int idx, final IProtocolStructFactory<T> factory) throws AttributeAccessException
    {
        final CompoundAttribute val = getCompoundOptional(idx);
        // The factory is only called for compound elements; anything else gives null without
        // calling it.
        return val == null ? null : factory.create(val);
    }

    @Override
    public String toString()
    {
        return values.toString();
    }
}
