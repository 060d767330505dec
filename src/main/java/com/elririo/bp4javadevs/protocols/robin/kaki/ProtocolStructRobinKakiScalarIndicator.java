package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Structure type <code>ProtocolStructRobinKakiScalarIndicator</code> related to struct <code>scalarIndicator</code>.
 *
 * <p><strong>Struct comment:</strong></p>
 * A scalar indicator along with its type.
 * Depending on the type, the value will have a specific meaning.
 **/
public final class ProtocolStructRobinKakiScalarIndicator extends ProtocolStruct {

    /**
     * Factory for instances of type {@link ProtocolStructRobinKakiScalarIndicator}.
     **/
    public static final IProtocolStructFactory<ProtocolStructRobinKakiScalarIndicator> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKakiScalarIndicator>()
    {
        // Decoding entry point. The private constructor means outside code builds instances from
        // an attribute only through this factory.
        @Override
        public ProtocolStructRobinKakiScalarIndicator create(CompoundAttribute attribute)
            throws AttributeAccessException
        {
            return new ProtocolStructRobinKakiScalarIndicator(attribute);
        }
    };

    /**
     * Id 1 is the type and id 2 the value. Both are required and non-null.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(
            Integer.valueOf(1),
            Integer.valueOf(2)
            );

    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            Integer.valueOf(1),
            Integer.valueOf(2)
            );

    /**
     * Attribute range <code>numberRange_value</code> related to attribute <code>value</code>.
     **/
    public static final Range NUMBERRANGE_VALUE = RangesRobinKaki.NUMBER_SCALARINDICATORVALUE;

    /**
     * Attribute field <code>type</code> describing what the numeric value represents.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The scalar indicator type that the value represents.
     **/
    public ProtocolEnumRobinKakiScalarIndicatorType type = null;

    /**
     * Attribute field <code>value</code> representing the characteristic as shown by the <code>type</code>.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The value of the scalar indicator.
     **/
    public Integer value = null;

    /**
     * Default conctructor.
     **/
    public ProtocolStructRobinKakiScalarIndicator() { }

    /**
     * Constructs a new instance of <code>ProtocolStructRobinKakiScalarIndicator</code> based on the compound attribute.
     *
     * @param attribute The attribute that contains the encoded information that has to be decoded.
     * @throws AttributeAccessException
     *    In case a decoding error occurred.
     **/
    private ProtocolStructRobinKakiScalarIndicator(CompoundAttribute attribute)
        throws AttributeAccessException
    {
        decode(attribute);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public final CompoundAttribute encode(boolean skipRangeChecks)
        throws AttributeAccessException
    {
        checkRequired(type, "scalarIndicator", "type");
        checkRequired(value, "scalarIndicator", "value");
        if (!skipRangeChecks) {
            // Only the value has a range. The type is an enum and gets no range check here.
            checkRange(NUMBERRANGE_VALUE, value, "scalarIndicator", "value");
        }

        CompoundAttribute result = new CompoundAttribute();
        try {
            // Any exception from writing is rethrown as AttributeAccessException with the struct
            // name prepended.
            result.putEnum(1, type);
            result.putInteger(2, value);
        } catch (Exception e) {
            throw new AttributeAccessException("/encode: struct 'scalarIndicator': encoding error: " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public final void decode(CompoundAttribute attribute)
        throws AttributeAccessException
    {
        try {
            attribute.setContext(getClass().getName());
            attribute.checkRequired(REQUIRED_ELEMENTS);
            attribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // The enum is resolved through its factory before value is read, so a failing value
            // read leaves the new type with the old value.
            type = attribute.<ProtocolEnumRobinKakiScalarIndicatorType>getEnumRequired(1, ProtocolEnumRobinKakiScalarIndicatorType.FACTORY);
            value = attribute.getIntegerRequired(2);

        } catch (Exception e) {
            throw new AttributeAccessException("/decode: struct 'scalarIndicator': decoding error: " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    protected final void toStringAttributes(ToStringBuilder sb)
    {
        toStringAttribute(sb, 1, "type", type);
        toStringAttribute(sb, 2, "value", value);
    }

}
