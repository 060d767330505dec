package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Structure type <code>ProtocolStructRobinKakiHistogramIndicatorValue</code> related to struct <code>histogramIndicatorValue</code>.
 *
 * <p><strong>Struct comment:</strong></p>
 * A single band of a histogram, consisting of the band id and the band value.
 **/
public final class ProtocolStructRobinKakiHistogramIndicatorValue extends ProtocolStruct {

    /**
     * Factory for instances of type {@link ProtocolStructRobinKakiHistogramIndicatorValue}.
     **/
    public static final IProtocolStructFactory<ProtocolStructRobinKakiHistogramIndicatorValue> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKakiHistogramIndicatorValue>()
    {
        // Decoding entry point. The constructor is private, so instances come from an attribute
        // only through here.
        @Override
        public ProtocolStructRobinKakiHistogramIndicatorValue create(CompoundAttribute attribute)
            throws AttributeAccessException
        {
            return new ProtocolStructRobinKakiHistogramIndicatorValue(attribute);
        }
    };

    /**
     * Id 1 is the band id and id 2 the band value. Both are required and non-null.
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
     * Attribute range <code>numberRange_bandId</code> related to attribute <code>bandId</code>.
     **/
    public static final Range NUMBERRANGE_BANDID = RangesRobinKaki.NUMBER_BAND_ID;

    /**
     * Attribute range <code>numberRange_bandValue</code> related to attribute <code>bandValue</code>.
     **/
    public static final Range NUMBERRANGE_BANDVALUE = RangesRobinKaki.NUMBER_BAND_VALUE;

    /**
     * Attribute field <code>bandId</code> containing the band id of this histogram value.
     **/
    public Integer bandId = null;

    /**
     * Attribute field <code>bandValue</code> containing the value of the histogram.
     **/
    public Long bandValue = null;

    /**
     * Default conctructor.
     **/
    public ProtocolStructRobinKakiHistogramIndicatorValue() { }

    /**
     * Constructs a new instance of <code>ProtocolStructRobinKakiHistogramIndicatorValue</code> based on the compound attribute.
     *
     * @param attribute The attribute that contains the encoded information that has to be decoded.
     * @throws AttributeAccessException
     *    In case a decoding error occurred.
     **/
    private ProtocolStructRobinKakiHistogramIndicatorValue(CompoundAttribute attribute)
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
        checkRequired(bandId, "histogramIndicatorValue", "bandId");
        checkRequired(bandValue, "histogramIndicatorValue", "bandValue");
        if (!skipRangeChecks) {
            checkRange(NUMBERRANGE_BANDID, bandId, "histogramIndicatorValue", "bandId");
            // bandValue is a Long, so it gets its own range and is written with putLong. Reading
            // id 2 must stay a long read to match.
            checkRange(NUMBERRANGE_BANDVALUE, bandValue, "histogramIndicatorValue", "bandValue");
        }

        CompoundAttribute result = new CompoundAttribute();
        try {
            result.putInteger(1, bandId);
            // Written as a long element, unlike the integer band id at id 1.
            result.putLong(2, bandValue);
        } catch (Exception e) {
            throw new AttributeAccessException("/encode: struct 'histogramIndicatorValue': encoding error: " + e.getMessage(), e);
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

            // bandId is assigned before bandValue is read, so a failing long read leaves a new
            // bandId next to the old bandValue.
            bandId = attribute.getIntegerRequired(1);
            bandValue = attribute.getLongRequired(2);

        } catch (Exception e) {
            throw new AttributeAccessException("/decode: struct 'histogramIndicatorValue': decoding error: " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    protected final void toStringAttributes(ToStringBuilder sb)
    {
        toStringAttribute(sb, 1, "bandId", bandId);
        toStringAttribute(sb, 2, "bandValue", bandValue);
    }

}
