/*
 * Models the Device Status Response message (protocol 27, message 6915, direction MO). It carries
 * an optional refid at element 1, a required Long odometer at element 2 and a required Integer
 * disconnectCount at element 3. encode first checks that both required fields are set, then
 * range-checks all three unless bUnsafe is passed, and writes them to a new CompoundAttribute.
 * decode checks presence and nulls, then reads the three elements in order. Exceptions inside
 * either try block are rethrown as MessageSyntaxException naming the message.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Message: Device Status Response
 * Direction: MO
 */
public final class ProtocolBlockRobinKakiDeviceStatusResponse extends ProtocolBlockRobinKaki {

    public static final String PROTOCOL_NAME = "RobinKaki";
    public static final short PROTOCOL_ID = 27;
    public static final short MESSAGE_ID = 6915;
    public static final String MESSAGE_DESCRIPTION = "Device Status Response";
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    /**
     * Elements 2 and 3 correspond to odometer and disconnectCount, the two fields encode passes to
     * checkRequired. refid at element 1 stays optional.
     */
    private static final ImmutableSortedSet
            <Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(
            2, 3);

    /**
     * Covers element 1 as well, even though decode reads refid with getIntegerOptional.
     */
    private static final ImmutableSortedSet
            <Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            1, 2, 3);

    public static final Range
            NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    public static final Range
            NUMBERRANGE_ODOMETER = RangesRobinKaki.NUMBER_ODOMETER;
    /**
     * disconnectCount is bounded by the shared NUMBER_EVENTCOUNT range, so a change to that
     * constant changes what encode accepts here.
     */
    public static final Range
            NUMBERRANGE_DISCONNECTCOUNT = RangesRobinKaki.NUMBER_EVENTCOUNT;


    public Integer refid = null;
    /**
     * odometer is a Long, matching putLong and getLongRequired; disconnectCount is an Integer,
     * matching putInteger and getIntegerRequired.
     */
    public Long odometer = null;
    public Integer disconnectCount = null;

    /**
     * constructor
     */
    public ProtocolBlockRobinKakiDeviceStatusResponse()
    {
    }

    /**
     * constructor
     */
    public ProtocolBlockRobinKakiDeviceStatusResponse(CompoundAttribute message) throws MessageSyntaxException
    {
        // The field initializers run before this body, so the decoded values survive.
        decode(message);
    }

    @Override
    public final MessageDirection getMessageDirection()
    {
        return MESSAGE_DIRECTION;
    }

    /**
     * The required checks run before the bUnsafe test and outside the try block, so they apply in
     * both modes and their exceptions are not rewrapped.
     */
    @Override
    public final CompoundAttribute encode(boolean bUnsafe) throws MessageSyntaxException
    {
        // required elements
        checkRequired(odometer, "DeviceStatusResponse", "odometer");
        checkRequired(disconnectCount, "DeviceStatusResponse", "disconnectCount");

        // Only the three range checks below are skipped when bUnsafe is true.
        if (!bUnsafe)
        {
            // ranges
            checkRange(NUMBERRANGE_REFID, refid, "DeviceStatusResponse", "refid");
            checkRange(NUMBERRANGE_ODOMETER, odometer, "DeviceStatusResponse", "odometer");
            checkRange(NUMBERRANGE_DISCONNECTCOUNT, disconnectCount, "DeviceStatusResponse", "disconnectCount");
        }

        CompoundAttribute result = new CompoundAttribute();

        try
        {
            result.putIntegerOptional(1, refid);
            // The non-optional puts are used for elements 2 and 3, which the required checks above
            // have already covered.
            result.putLong(2, odometer);
            result.putInteger(3, disconnectCount);
        }
        catch (Exception ex)
        {
            throw new MessageSyntaxException(getClass(), "/encode: message 'DeviceStatusResponse': encoding error: " + ex.getMessage(), ex);
        }

        return result;
    }

    @Override
    public final void decode(CompoundAttribute message) throws MessageSyntaxException
    {
        message.setContext(getClass().getName());

        try
        {
            // Presence is checked before nulls, and both checks run before any field is assigned.
            message.checkRequired(REQUIRED_ELEMENTS);
            message.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // If getLongRequired or getIntegerRequired throws, refid has already been overwritten
            // while the later fields keep their old values.
            refid = message.getIntegerOptional(1);
            odometer = message.getLongRequired(2);
            disconnectCount = message.getIntegerRequired(3);
        }
        catch (Exception ex)
        {
            throw new MessageSyntaxException(getClass(), "/decode: message 'DeviceStatusResponse': decoding error: " + ex.getMessage(), ex);
        }
    }

    @Override
    protected final void toStringAttributes(ToStringBuilder result)
    {
        toStringAttribute(result, 1, "refid", refid);
        // Indices 2 and 3 must stay aligned with encode, decode and REQUIRED_ELEMENTS.
        toStringAttribute(result, 2, "odometer", odometer);
        toStringAttribute(result, 3, "disconnectCount", disconnectCount);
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
