/*
 * Maps one byte-array field, kibaMessage, to and from a CompoundAttribute at element index 1.
 * encode requires the field and, unless ignoreIllegalLengths is set, checks its length against
 * ELEMENTLENGTHRANGE_KIBAMESSAGE. It then writes the field into a new attribute. decode also runs
 * from the CompoundAttribute constructor; it checks that element 1 is present and not null, then
 * reads it into the field. Index 1 is the key shared by encode, decode and toStringAttributes, so
 * a change to it must be made in all three. Failures in either direction are rethrown as
 * MessageSyntaxException naming KibaEncapsulationMessage.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiKibaEncapsulationMessage extends ProtocolBlockRobinKaki
{

    public static final String MESSAGE_DESCRIPTION         = "Kiba Encapsulation Message";
    public static final short  MESSAGE_ID                  = 6913;
    public static final short  PROTOCOL_ID                 = 27;
    public static final String PROTOCOL_NAME               = "RobinKaki";
    /**
     * Element indexes that decode requires to be present; this is the single index that encode
     * writes.
     */
    private static final ImmutableSortedSet<Integer>    REQUIRED_ELEMENTS       = ImmutableSortedSet.of(1);
    /**
     * Element indexes passed to the null check in decode; it holds the same single index, so
     * element 1 is checked for both presence and null.
     */
    private static final ImmutableSortedSet<Integer>    NOT_NULLABLE_ELEMENTS   = ImmutableSortedSet.of(1);

    /**
     * <p>
     * Defines the message direction.
     * </p>
     * 
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.TO;

    /* Element / list constraints */
    
    public static final Range ELEMENTLENGTHRANGE_KIBAMESSAGE = RangesRobinKaki.LENGTH_MSG;
    
    /* Java representation */

    /**
     * <p>
     * <strong>Kiba Encapsulation Message</strong>
     * </p>
     * <p>
     * This message contains an encoded kiba message as sub-message.
     * </p>
     */
    
    public byte[] kibaMessage = null;
    
    /* Java constructor(s) */

    public ProtocolBlockRobinKakiKibaEncapsulationMessage()
    {

        // empty constructor
    }


    /**
     * Runs decode during construction, so a malformed attribute makes the constructor throw
     * MessageSyntaxException and no object is returned.
     */
    public ProtocolBlockRobinKakiKibaEncapsulationMessage(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {

        this.decode(compoundAttribute);
    }


    /* Java methods */

    @Override
    public MessageDirection getMessageDirection()
    {

        return ProtocolBlockRobinKakiKibaEncapsulationMessage.MESSAGE_DIRECTION;
    }

    /* Interface methods */

    @Override
    public CompoundAttribute encode(final boolean ignoreIllegalLengths) throws MessageSyntaxException
    {

        /* Check required elements */

        this.checkRequired(this.kibaMessage, "KibaEncapsulationMessage", "kibaMessage");

        /* Check ranges */

        if (!ignoreIllegalLengths)
        {
            // Skipped when ignoreIllegalLengths is true. The required check above runs in either
            // case, so a null field is checked before any length test.
            this.checkRange(ProtocolBlockRobinKakiKibaEncapsulationMessage.ELEMENTLENGTHRANGE_KIBAMESSAGE, this.kibaMessage, "KibaEncapsulationMessage", "kibaMessage");
        }

        // A new attribute is built on every call, so repeated encodes share no output state.
        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            compoundAttribute.putMessage(1, this.kibaMessage);
            return compoundAttribute;
        }
        catch (final Exception exception)
        {
            // Any exception from putMessage is wrapped here; the text keeps the message name and
            // the original exception is kept as the cause.
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'KibaEncapsulationMessage': encoding error: " + exception.getMessage(), exception);
        }
    }


    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {

        // The context is set to this class's name before the try block, so it is in place for both
        // checks and the read that follow.
        compoundAttribute.setContext(this.getClass().getName());
        try
        {
            compoundAttribute.checkRequired(ProtocolBlockRobinKakiKibaEncapsulationMessage.REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(ProtocolBlockRobinKakiKibaEncapsulationMessage.NOT_NULLABLE_ELEMENTS);
            // Reached only after both checks pass; if any step throws, kibaMessage keeps the value
            // it had before decode was called.
            this.kibaMessage = compoundAttribute.getMessageRequired(1);
        }
        catch (final Exception exception)
        {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'KibaEncapsulationMessage': decoding error: " + exception.getMessage(), exception);
        }
    }


    @Override
    protected void toStringAttributes(final ToStringBuilder builder)
    {

        // Index 1 here must match the element number used by encode and decode.
        this.toStringAttribute(builder, 1, "kibaMessage", this.kibaMessage);
    }


    /* Constants getter */

    @Override
    public short getProtocolId()
    {

        return ProtocolBlockRobinKakiKibaEncapsulationMessage.PROTOCOL_ID;
    }


    @Override
    public short getMessageId()
    {

        return ProtocolBlockRobinKakiKibaEncapsulationMessage.MESSAGE_ID;
    }


    @Override
    public String getProtocolName()
    {

        return ProtocolBlockRobinKakiKibaEncapsulationMessage.PROTOCOL_NAME;
    }


    @Override
    public String getMessageDescription()
    {

        return ProtocolBlockRobinKakiKibaEncapsulationMessage.MESSAGE_DESCRIPTION;
    }
}
