package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Features Announce message.
 */
public final class ProtocolBlockRobinKiwiFeaturesAnnounce extends ProtocolBlockRobinKiwi {
    /**
     * The current message name. See also {@link #getMessageDescription()}.
     */
    public static final String MESSAGE_DESCRIPTION = "Features announce message";
    /**
     * The current message id. See also {@link #getMessageId()}.
     */
    public static final short MESSAGE_ID = 6408;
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
            1 /*-- staticFeatures --*/,
            2 /*-- dynamicFeatures --*/);

    /**
     * The not nullable elements of the currently active message ({@value #MESSAGE_DESCRIPTION}).
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            1 /*-- staticFeatures --*/,
            2 /*-- dynamicFeatures --*/);

    /**
     * MO, matching the presence of 6408 in MessageRegistryRobinKiwi.MESSAGE_CODES_MO.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;


    /**
     * Both lists use the same two ranges from RangesRobinKiwi: one for the values and one for the
     * list length.
     */
    public static final Range NUMBERRANGE_STATICFEATURES = RangesRobinKiwi.NUMBER_FEATUREARRAY;
    public static final Range LISTLENGTHRANGE_STATICFEATURES = RangesRobinKiwi.LENGTH_FEATUREARRAY;
    public static final Range NUMBERRANGE_DYNAMICFEATURES = RangesRobinKiwi.NUMBER_FEATUREARRAY;
    public static final Range LISTLENGTHRANGE_DYNAMICFEATURES = RangesRobinKiwi.LENGTH_FEATUREARRAY;

    /**
     * Both lists stay null until set by the caller or by decode; encode rejects null for either.
     */
    public List<Long> staticFeatures /*[ 1]*/ = null;
    public List<Long> dynamicFeatures /*[ 2]*/ = null;

    /**
     * Constructor for encoding, meant to be used
     * in the application logic.
     */
    public ProtocolBlockRobinKiwiFeaturesAnnounce() {
    }

    /**
     * Constructor for deserialization, meant to be used
     * internally by the framework.
     *
     * @param mapAttribute The compound attribute
     * @throws MessageSyntaxException if the attribute cannot be decoded
     */
    public ProtocolBlockRobinKiwiFeaturesAnnounce(CompoundAttribute mapAttribute) throws MessageSyntaxException {
        // Any decode failure leaves the constructor as a MessageSyntaxException.
        decode(mapAttribute);
    }

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(boolean ignoreAttributeRanges) throws MessageSyntaxException {
        /*-- START member checks --*/
        checkRequired(staticFeatures, "FeaturesAnnounce", "staticFeatures"/*[ 1]*/);
        // The required checks run even when ignoreAttributeRanges is true, so a null list always
        // fails encoding.
        checkRequired(dynamicFeatures, "FeaturesAnnounce", "dynamicFeatures"/*[ 2]*/);
        /*-- END member checks --*/


        if (!ignoreAttributeRanges) {
            // Each list is checked against its value range and then its length range; all four
            // checks are skipped together when ignoreAttributeRanges is true.
            checkRange(NUMBERRANGE_STATICFEATURES, staticFeatures, "FeaturesAnnounce", "staticFeatures"/*[ 1)*/);
            checkRange(LISTLENGTHRANGE_STATICFEATURES, staticFeatures, "FeaturesAnnounce", "staticFeatures"/*[ 1)*/);
            checkRange(NUMBERRANGE_DYNAMICFEATURES, dynamicFeatures, "FeaturesAnnounce", "dynamicFeatures"/*[ 2)*/);
            checkRange(LISTLENGTHRANGE_DYNAMICFEATURES, dynamicFeatures, "FeaturesAnnounce", "dynamicFeatures"/*[ 2)*/);
        }


        CompoundAttribute eaa = new CompoundAttribute();
        // Any exception from the attribute writes is wrapped with the message name, so callers
        // only see MessageSyntaxException.
        try {
            /*-- START encoding --*/
            eaa.putCompressedIntArray(1, staticFeatures);
            eaa.putCompressedIntArray(2, dynamicFeatures);
            /*-- END encoding --*/

        } catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'FeaturesAnnounce': encoding error: " + e.getMessage(), e);
        }
        return eaa;
    }

    @Override
    public void decode(CompoundAttribute eaa) throws MessageSyntaxException {
        // The context is set before the checks, so errors raised by eaa name this class.
        eaa.setContext(getClass().getName());

        try {
            /*-- START checks --*/
            eaa.checkRequired(REQUIRED_ELEMENTS);
            // Presence and non-null are checked before any read, so a missing or null element
            // fails before either field changes.
            eaa.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            /*-- END checks --*/

            /*-- START decoding --*/
            staticFeatures = eaa.getCompressedIntArrayRequired(1 /*[ 1]*/);
            // If reading element 2 fails, staticFeatures has already been replaced by the decoded
            // value.
            dynamicFeatures = eaa.getCompressedIntArrayRequired(2 /*[ 2]*/);
            /*-- END decoding --*/
        } catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/decode: message 'FeaturesAnnounce': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder tsb) {
        /*-- START toString --*/
        toStringAttribute(tsb, 1/*[ 1]*/, "staticFeatures", staticFeatures );
        toStringAttribute(tsb, 2/*[ 2]*/, "dynamicFeatures", dynamicFeatures );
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
