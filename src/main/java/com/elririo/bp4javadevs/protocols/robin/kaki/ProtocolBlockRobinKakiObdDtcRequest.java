/*
 * Carries one optional integer, refid, at element index 1 of a CompoundAttribute. Unlike the Kiba
 * and Macro messages, it has no REQUIRED_ELEMENTS set and encode makes no checkRequired call, so
 * refid may be left null. encode only range-checks refid, and skips even that when
 * ignoreIllegalLengths is true, then writes it with putIntegerOptional. decode tags the attribute
 * with the class name, runs the null check on element 1 and reads it with getIntegerOptional.
 * Errors from either side are rethrown as MessageSyntaxException naming ObdDtcRequest.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiObdDtcRequest extends ProtocolBlockRobinKaki
{

    public static final String MESSAGE_DESCRIPTION         = "OBD DTC Request";
    public static final short  MESSAGE_ID                  = 6935;
    public static final short  PROTOCOL_ID                 = 27;
    public static final String PROTOCOL_NAME               = "RobinKaki";
    /**
     * Only a not-nullable set is kept. With no required set, decode never requires element 1 to be
     * present.
     */
    private static final ImmutableSortedSet<Integer>    NOT_NULLABLE_ELEMENTS   = ImmutableSortedSet.of(1);

    /**
     * <p>
     * Defines the message direction.
     * </p>
     * 
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    /* Element / list constraints */
    
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    
    /* Java representation */

    /**
     * <p>
     * <strong>OBD DTC Request</strong>
     * </p>
     * <p>
     * This message is the request for the DTC response message, identified
     * by the optional refID.
     * </p>
     */
    public Integer refid = null;

    /* Java constructor(s) */

    public ProtocolBlockRobinKakiObdDtcRequest()
    {

        // empty constructor
    }


    /**
     * Runs decode during construction, so a bad attribute throws MessageSyntaxException and no
     * object is returned.
     */
    public ProtocolBlockRobinKakiObdDtcRequest(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {

        this.decode(compoundAttribute);
    }


    /* Java methods */

    @Override
    public MessageDirection getMessageDirection()
    {

        return ProtocolBlockRobinKakiObdDtcRequest.MESSAGE_DIRECTION;
    }

    /* Interface methods */

    @Override
    public CompoundAttribute encode(final boolean ignoreIllegalLengths) throws MessageSyntaxException
    {

        /* Check ranges */

        if (!ignoreIllegalLengths)
        {
            // refid is passed to the range check as it stands, possibly null. The whole check is
            // skipped when ignoreIllegalLengths is true.
            this.checkRange(ProtocolBlockRobinKakiObdDtcRequest.NUMBERRANGE_REFID, this.refid, "ObdDtcRequest", "refid");
        }

        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            // The optional put here matches the optional read in decode, since refid is not
            // required on either side.
            compoundAttribute.putIntegerOptional(1, this.refid);
        }
        catch (final Exception exception)
        {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'ObdDtcRequest': encoding error: " + exception.getMessage(), exception);
        }
        // Returned after the try block, so it is reached only when the put did not throw.
        return compoundAttribute;
    }


    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {

        compoundAttribute.setContext(this.getClass().getName());
        try
        {
            // Runs the null check on element 1 with no presence check before it, since this
            // message has no required set.
            compoundAttribute.checkIllegalNulls(ProtocolBlockRobinKakiObdDtcRequest.NOT_NULLABLE_ELEMENTS);
            // If the null check throws, this read is skipped and refid keeps its previous value.
            this.refid = compoundAttribute.getIntegerOptional(1);
        }
        catch (final Exception exception)
        {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ObdDtcRequest': decoding error: " + exception.getMessage(), exception);
        }
    }


    @Override
    protected void toStringAttributes(final ToStringBuilder builder)
    {

        // Index 1 must match the element number used in encode and decode.
        this.toStringAttribute(builder, 1, "refid", this.refid);
    }


    /* Constants getter */

    @Override
    public short getProtocolId()
    {

        return ProtocolBlockRobinKakiObdDtcRequest.PROTOCOL_ID;
    }


    @Override
    public short getMessageId()
    {

        return ProtocolBlockRobinKakiObdDtcRequest.MESSAGE_ID;
    }


    @Override
    public String getProtocolName()
    {

        return ProtocolBlockRobinKakiObdDtcRequest.PROTOCOL_NAME;
    }


    @Override
    public String getMessageDescription()
    {

        return ProtocolBlockRobinKakiObdDtcRequest.MESSAGE_DESCRIPTION;
    }
}
