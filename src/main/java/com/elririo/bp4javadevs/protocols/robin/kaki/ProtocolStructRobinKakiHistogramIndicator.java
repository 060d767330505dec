package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Structure type <code>ProtocolStructRobinKakiHistogramIndicator</code> related to struct <code>histogramIndicator</code>.
 *
 * <p><strong>Struct comment:</strong></p>
 * A histogram, consisting of its type and a list of histogram indicator values.
 **/
public final class ProtocolStructRobinKakiHistogramIndicator extends ProtocolStruct {

    /**
     * Factory for instances of type {@link ProtocolStructRobinKakiHistogramIndicator}.
     **/
    public static final IProtocolStructFactory<ProtocolStructRobinKakiHistogramIndicator> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKakiHistogramIndicator>()
    {
        // Factory used when this struct is decoded. The private constructor leaves no other
        // outside path.
        @Override
        public ProtocolStructRobinKakiHistogramIndicator create(CompoundAttribute attribute)
            throws AttributeAccessException
        {
            return new ProtocolStructRobinKakiHistogramIndicator(attribute);
        }
    };

    /**
     * Id 1 holds the type and id 2 the value list. Both must be present and non-null.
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
     * Attribute range <code>listLengthRange_values</code> related to attribute <code>values</code>.
     **/
    public static final Range LISTLENGTHRANGE_VALUES = RangesRobinKaki.LENGTH_HISTOGRAMINDICATORVALUELIST;

    /**
     * Attribute field <code>type</code> specifying the type of values the histogram represents.
     **/
    public ProtocolEnumRobinKakiHistogramIndicatorType type = null;

    /**
     * Attribute field <code>values</code> containing the values of the histogram.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * A list of histogram indicator values.
     **/
    public List<ProtocolStructRobinKakiHistogramIndicatorValue> values = null;

    /**
     * Default conctructor.
     **/
    public ProtocolStructRobinKakiHistogramIndicator() { }

    /**
     * Constructs a new instance of <code>ProtocolStructRobinKakiHistogramIndicator</code> based on the compound attribute.
     *
     * @param attribute The attribute that contains the encoded information that has to be decoded.
     * @throws AttributeAccessException
     *    In case a decoding error occurred.
     **/
    private ProtocolStructRobinKakiHistogramIndicator(CompoundAttribute attribute)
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
        checkRequired(type, "histogramIndicator", "type");
        checkRequired(values, "histogramIndicator", "values");
        if (!skipRangeChecks) {
            // Checks only the number of list entries, not the entries themselves.
            checkRange(LISTLENGTHRANGE_VALUES, values, "histogramIndicator", "values");
        }

        CompoundAttribute result = new CompoundAttribute();
        try {
            result.putEnum(1, type);
            // skipRangeChecks is passed on so the list entries are encoded under the same setting
            // as this struct.
            result.putStructList(2, values, skipRangeChecks);
        } catch (Exception e) {
            throw new AttributeAccessException("/encode: struct 'histogramIndicator': encoding error: " + e.getMessage(), e);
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

            type = attribute.<ProtocolEnumRobinKakiHistogramIndicatorType>getEnumRequired(1, ProtocolEnumRobinKakiHistogramIndicatorType.FACTORY);
            // Each entry is built through the value struct's factory. A failure in any entry fails
            // the whole decode, and by then type is already assigned.
            values = attribute.<ProtocolStructRobinKakiHistogramIndicatorValue>getStructListRequired(2, ProtocolStructRobinKakiHistogramIndicatorValue.FACTORY);

        } catch (Exception e) {
            throw new AttributeAccessException("/decode: struct 'histogramIndicator': decoding error: " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    protected final void toStringAttributes(ToStringBuilder sb)
    {
        toStringAttribute(sb, 1, "type", type);
        toStringAttribute(sb, 2, "values", values);
    }

}
