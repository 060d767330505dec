package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Structure type <code>ProtocolStructRobinKakiAccSampleData</code> related to struct <code>accSampleData</code>.
 *
 * <p><strong>Struct comment:</strong></p>
 * An accelerometer sample. If an accelerometer sample is present then all values are mandatory.
 **/
public final class ProtocolStructRobinKakiAccSampleData extends ProtocolStruct {

    /**
     * Factory for instances of type {@link ProtocolStructRobinKakiAccSampleData}.
     **/
    public static final IProtocolStructFactory<ProtocolStructRobinKakiAccSampleData> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKakiAccSampleData>()
    {
        // Decoding entry point for this struct. The constructor it calls is private, so code
        // outside the class can build an instance from an attribute only through this factory.
        @Override
        public ProtocolStructRobinKakiAccSampleData create(CompoundAttribute attribute)
            throws AttributeAccessException
        {
            return new ProtocolStructRobinKakiAccSampleData(attribute);
        }
    };

    /**
     * Element ids that must be present when decoding: 1 for x, 2 for y and 3 for z. They must stay
     * equal to the ids used in encode and decode.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(
            Integer.valueOf(1),
            Integer.valueOf(2),
            Integer.valueOf(3)
            );

    /**
     * Every element is listed, matching the struct rule that a present sample carries all three
     * values.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            Integer.valueOf(1),
            Integer.valueOf(2),
            Integer.valueOf(3)
            );

    /**
     * Attribute range <code>numberRange_xValue</code> related to attribute <code>xValue</code>.
     *
     * <p><strong>Attribute range comment:</strong></p>
     * Valid value for the x axis value.
     **/
    public static final Range NUMBERRANGE_XVALUE = RangesRobinKaki.NUMBER_ACCVALUE;

    /**
     * Attribute range <code>numberRange_yValue</code> related to attribute <code>yValue</code>.
     *
     * <p><strong>Attribute range comment:</strong></p>
     * Valid value for the y axis value.
     **/
    public static final Range NUMBERRANGE_YVALUE = RangesRobinKaki.NUMBER_ACCVALUE;

    /**
     * Attribute range <code>numberRange_zValue</code> related to attribute <code>zValue</code>.
     *
     * <p><strong>Attribute range comment:</strong></p>
     * Valid values for the z axis value.
     **/
    public static final Range NUMBERRANGE_ZVALUE = RangesRobinKaki.NUMBER_ACCVALUE;

    /**
     * Attribute field <code>xValue</code> for the x value of the sample.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The x axis value.
     **/
    public Integer xValue = null;

    /**
     * Attribute field <code>yValue</code> for the y value of the sample.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The y axis value.
     **/
    public Integer yValue = null;

    /**
     * Attribute field <code>zValue</code> for the z value of the sample.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The z axis value.
     **/
    public Integer zValue = null;

    /**
     * Default conctructor.
     **/
    public ProtocolStructRobinKakiAccSampleData() { }

    /**
     * Constructs a new instance of <code>ProtocolStructRobinKakiAccSampleData</code> based on the compound attribute.
     *
     * @param attribute The attribute that contains the encoded information that has to be decoded.
     * @throws AttributeAccessException
     *    In case a decoding error occurred.
     **/
    private ProtocolStructRobinKakiAccSampleData(CompoundAttribute attribute)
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
        // Required checks always run, even when skipRangeChecks is true. Only the range checks
        // below can be skipped.
        checkRequired(xValue, "accSampleData", "xValue");
        checkRequired(yValue, "accSampleData", "yValue");
        checkRequired(zValue, "accSampleData", "zValue");
        if (!skipRangeChecks) {
            // All three axes share one range, so changing it moves the bounds for x, y and z
            // together.
            checkRange(NUMBERRANGE_XVALUE, xValue, "accSampleData", "xValue");
            checkRange(NUMBERRANGE_YVALUE, yValue, "accSampleData", "yValue");
            checkRange(NUMBERRANGE_ZVALUE, zValue, "accSampleData", "zValue");
        }

        CompoundAttribute result = new CompoundAttribute();
        // Any failure while writing is rethrown as AttributeAccessException with the struct name
        // prepended and the original kept as cause.
        try {
            result.putInteger(1, xValue);
            result.putInteger(2, yValue);
            result.putInteger(3, zValue);
        } catch (Exception e) {
            throw new AttributeAccessException("/encode: struct 'accSampleData': encoding error: " + e.getMessage(), e);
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
            // Set before the checks and reads so the context is in place for all of them.
            attribute.setContext(getClass().getName());
            attribute.checkRequired(REQUIRED_ELEMENTS);
            attribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // Fields are assigned one at a time. If a later read fails, the earlier fields already
            // hold new values and the rest keep their old ones.
            xValue = attribute.getIntegerRequired(1);
            yValue = attribute.getIntegerRequired(2);
            zValue = attribute.getIntegerRequired(3);

        } catch (Exception e) {
            throw new AttributeAccessException("/decode: struct 'accSampleData': decoding error: " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    protected final void toStringAttributes(ToStringBuilder sb)
    {
        toStringAttribute(sb, 1, "xValue", xValue);
        toStringAttribute(sb, 2, "yValue", yValue);
        toStringAttribute(sb, 3, "zValue", zValue);
    }

}
