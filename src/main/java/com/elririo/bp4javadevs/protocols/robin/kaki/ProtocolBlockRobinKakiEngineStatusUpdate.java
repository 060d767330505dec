/*
 * Models the Engine status update message (protocol 27, message 6948, direction MO). It has two
 * optional elements: refid at element 1 and a Boolean engineOn at element 2. encode range-checks
 * only refid, and only when bUnsafe is false, then writes both elements with the optional puts
 * into a new CompoundAttribute. decode runs the null check on both elements and reads them back
 * with the optional getters. Failures inside either try block are rethrown as
 * MessageSyntaxException naming the message.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Message: Engine status update
 * Direction: MO
 */
public final class ProtocolBlockRobinKakiEngineStatusUpdate extends ProtocolBlockRobinKaki {

    public static final String PROTOCOL_NAME = "RobinKaki";
    public static final short PROTOCOL_ID = 27;
    public static final short MESSAGE_ID = 6948;
    public static final String MESSAGE_DESCRIPTION = "Engine status update";
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    /**
     * Both elements are listed, but there is no required set and decode uses the optional getters,
     * so a message may omit either element.
     */
    private static final ImmutableSortedSet
            <Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            1, 2);

    /**
     * Only refid has a declared range; engineOn is a Boolean and is not range-checked.
     */
    public static final Range
            NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;


    public Integer refid = null;
    /**
     * Encoded with putBooleanOptional and decoded with getBooleanOptional, so a null here is
     * handled by the optional path rather than rejected by encode.
     */
    public Boolean engineOn = null;

    /**
     * constructor
     */
    public ProtocolBlockRobinKakiEngineStatusUpdate()
    {
    }

    /**
     * constructor
     */
    public ProtocolBlockRobinKakiEngineStatusUpdate(CompoundAttribute message) throws MessageSyntaxException
    {
        // The null initializers have already run, so decode's assignments are kept.
        decode(message);
    }

    @Override
    public final MessageDirection getMessageDirection()
    {
        return MESSAGE_DIRECTION;
    }

    @Override
    public final CompoundAttribute encode(boolean bUnsafe) throws MessageSyntaxException
    {
        // With bUnsafe set, no check runs before the puts. The range check is outside the try
        // block, so what it throws is not rewrapped.
        if (!bUnsafe)
        {
            // ranges
            checkRange(NUMBERRANGE_REFID, refid, "EngineStatusUpdate", "refid");
        }

        CompoundAttribute result = new CompoundAttribute();

        try
        {
            result.putIntegerOptional(1, refid);
            // Element 2 must match the index used in decode and toStringAttributes.
            result.putBooleanOptional(2, engineOn);
        }
        catch (Exception ex)
        {
            throw new MessageSyntaxException(getClass(), "/encode: message 'EngineStatusUpdate': encoding error: " + ex.getMessage(), ex);
        }

        return result;
    }

    @Override
    public final void decode(CompoundAttribute message) throws MessageSyntaxException
    {
        // Called before the try block, so it is not covered by the decoding wrapper.
        message.setContext(getClass().getName());

        try
        {
            message.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // If reading element 2 throws, refid has already been replaced while engineOn keeps
            // its previous value.
            refid = message.getIntegerOptional(1);
            engineOn = message.getBooleanOptional(2);
        }
        catch (Exception ex)
        {
            throw new MessageSyntaxException(getClass(), "/decode: message 'EngineStatusUpdate': decoding error: " + ex.getMessage(), ex);
        }
    }

    @Override
    protected final void toStringAttributes(ToStringBuilder result)
    {
        toStringAttribute(result, 1, "refid", refid);
        // Index 2 must stay aligned with encode and decode.
        toStringAttribute(result, 2, "engineOn", engineOn);
    }

    @Override
    public final String getMessageDescription()
    {
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public final short getMessageId()
    {
        return MESSAGE_ID;
    }

    @Override
    public final String getProtocolName()
    {
        return PROTOCOL_NAME;
    }

    @Override
    public final short getProtocolId()
    {
        return PROTOCOL_ID;
    }

}
