/*
 * Base class for protocol structs, mirroring ProtocolBlock's toString and attribute checks.
 * Subclasses append their attributes through toStringAttributes. The checks throw
 * AttributeAccessException instead of MessageSyntaxException.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;
import com.elririo.bp4javadevs.range.RangeViolationException;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Base of all structs: attribute checks and toString.
 */
public abstract class ProtocolStruct implements IProtocolStruct
{
    protected abstract void toStringAttributes(ToStringBuilder builder);

    /**
     * Default form appends name=value; subclasses may override it to change how a single attribute
     * is shown.
     */
    protected void toStringAttribute(final ToStringBuilder builder, final int idx, final String name, final Object value)
    {
        builder.append(name, value);
    }

    @Override
    public String toString()
    {
        final ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        toStringAttributes(builder);
        return builder.toString();
    }

    protected void checkRequired(final Object value, final String msg, final String field) throws AttributeAccessException
    {
        if (value == null)
        {
            // For example, a null "lat" in struct "GeoPos" gives "/encode: struct 'GeoPos':
            // required attribute 'lat' is null".
            throw new AttributeAccessException("/encode: struct '" + msg + "': required attribute '" + field + "' is null");
        }
    }

    protected void checkRange(final Range range, final Object value, final String msg, final String field)
            throws AttributeAccessException
    {
        try
        {
            // The RangeViolationException is wrapped, with the range's text added and the original
            // exception kept as the cause.
            range.checkRange(value);
        }
        catch (RangeViolationException e)
        {
            throw new AttributeAccessException("/encode: struct '" + msg + "': attribute '" + field + "' out of range "
                    + range + ": " + e.getMessage(), e);
        }
    }
}
