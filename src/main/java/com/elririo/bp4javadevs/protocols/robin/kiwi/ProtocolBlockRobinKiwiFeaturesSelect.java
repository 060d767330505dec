package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Features Select message.
 */
public final class ProtocolBlockRobinKiwiFeaturesSelect extends ProtocolBlockRobinKiwi {
    /**
     * The current message name. See also {@link #getMessageDescription()}.
     */
    public static final String MESSAGE_DESCRIPTION = "Features select message";
    /**
     * The current message id. See also {@link #getMessageId()}.
     */
    public static final short MESSAGE_ID = 6409;
    /**
     * The current message protocol id.  See also {@link #getProtocolId()}.
     */
    public static final short PROTOCOL_ID = 25;
    /**
     * The current message protocol name.  See also {@link #getProtocolName()}.
     */
    public static final String PROTOCOL_NAME = "RobinKiwi";

    /**
     * The required elements of the currently active message ({@value #MESSAGE_DESCRIPTION}).
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(
            1 /*-- enabledFeatures --*/);

    /**
     * The not nullable elements of the currently active message ({@value #MESSAGE_DESCRIPTION}).
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            1 /*-- enabledFeatures --*/);

    /**
     * MT, matching the presence of 6409 in MessageRegistryRobinKiwi.MESSAGE_CODES_MT.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;


    /**
     * Same value and length ranges as the two lists of ProtocolBlockRobinKiwiFeaturesAnnounce;
     * changing them in RangesRobinKiwi changes both messages.
     */
    public static final Range NUMBERRANGE_ENABLEDFEATURES = RangesRobinKiwi.NUMBER_FEATUREARRAY;
    public static final Range LISTLENGTHRANGE_ENABLEDFEATURES = RangesRobinKiwi.LENGTH_FEATUREARRAY;

    /**
     * Null until set or decoded; encode rejects null regardless of ignoreAttributeRanges.
     */
    public List<Long> enabledFeatures /*[ 1]*/ = null;

    /**
     * Constructor for encoding, meant to be used
     * in the application logic.
     */
    public ProtocolBlockRobinKiwiFeaturesSelect() {
    }

    /**
     * Constructor for deserialization, meant to be used
     * internally by the framework.
     *
     * @param mapAttribute The compound attribute
     * @throws MessageSyntaxException if the attribute cannot be decoded
     */
    public ProtocolBlockRobinKiwiFeaturesSelect(CompoundAttribute mapAttribute) throws MessageSyntaxException {
        decode(mapAttribute);
    }

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(boolean ignoreAttributeRanges) throws MessageSyntaxException {
        /*-- START member checks --*/
        checkRequired(enabledFeatures, "FeaturesSelect", "enabledFeatures"/*[ 1]*/);
        /*-- END member checks --*/


        if (!ignoreAttributeRanges) {
            // The value range is checked first, then the length range; both are skipped when
            // ignoreAttributeRanges is true.
            checkRange(NUMBERRANGE_ENABLEDFEATURES, enabledFeatures, "FeaturesSelect", "enabledFeatures"/*[ 1)*/);
            checkRange(LISTLENGTHRANGE_ENABLEDFEATURES, enabledFeatures, "FeaturesSelect", "enabledFeatures"/*[ 1)*/);
        }


        CompoundAttribute eaa = new CompoundAttribute();
        // Any exception from the write becomes a MessageSyntaxException that names this message.
        try {
            /*-- START encoding --*/
            eaa.putCompressedIntArray(1, enabledFeatures);
            /*-- END encoding --*/

        } catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'FeaturesSelect': encoding error: " + e.getMessage(), e);
        }
        return eaa;
    }

    @Override
    public void decode(CompoundAttribute eaa) throws MessageSyntaxException {
        // The context is set first, so errors from the checks below name this class.
        eaa.setContext(getClass().getName());

        try {
            /*-- START checks --*/
            eaa.checkRequired(REQUIRED_ELEMENTS);
            // Element 1 must be present and non-null before it is read.
            eaa.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            /*-- END checks --*/

            /*-- START decoding --*/
            enabledFeatures = eaa.getCompressedIntArrayRequired(1 /*[ 1]*/);
            /*-- END decoding --*/
        } catch (Exception e) {
            // Every decode failure, including the check failures above, is rethrown as
            // MessageSyntaxException.
            throw new MessageSyntaxException(getClass(), "/decode: message 'FeaturesSelect': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder tsb) {
        /*-- START toString --*/
        toStringAttribute(tsb, 1/*[ 1]*/, "enabledFeatures", enabledFeatures );
        /*-- END toString --*/

    }


    @Override
    public String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public short getMessageId() {
        return MESSAGE_ID;
    }

    @Override
    public short getProtocolId() {
        return PROTOCOL_ID;
    }

    @Override
    public String getProtocolName() {
        return PROTOCOL_NAME;
    }

}
