/*
 * Maps a list of encoded sub-messages, messageList, to and from a CompoundAttribute at element
 * index 1. encode requires the list and, unless ignoreIllegalLengths is set, passes it to two
 * range checks: one against the list-length range and one against the per-element length range. It
 * then writes the whole list into a new attribute under that single index. decode also runs from
 * the CompoundAttribute constructor; it requires element 1 to be present and non-null and reads it
 * back as a list. Failures in either direction surface as MessageSyntaxException naming
 * MacroMessage.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiMacroMessage extends ProtocolBlockRobinKaki
{

    public static final String MESSAGE_DESCRIPTION         = "Macro Message";
    public static final short  MESSAGE_ID                  = 6938;
    public static final short  PROTOCOL_ID                 = 27;
    public static final String PROTOCOL_NAME               = "RobinKaki";
    /**
     * Element indexes that decode requires to be present; only index 1, the one index encode
     * writes.
     */
    private static final ImmutableSortedSet<Integer>    REQUIRED_ELEMENTS       = ImmutableSortedSet.of(1);
    /**
     * Element indexes passed to the null check in decode; index 1 must be present and also
     * non-null.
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
    
    public static final Range LISTLENGTHRANGE_MESSAGELIST = RangesRobinKaki.LENGTH_MSG_LIST;
    /**
     * Both ranges receive the same list. This one is the per-element range; the constant above is
     * the list-length range.
     */
    public static final Range ELEMENTLENGTHRANGE_MESSAGELIST = RangesRobinKaki.LENGTH_MSG;
    
    /* Java representation */

    /**
     * <p>
     * <strong>Macro Message</strong>
     * </p>
     * <p>
     * This message encapsulates <em>n</em> encoded messages
     * <em>MSG<sub>0</sub>, ... , MSG<sub>n-1</sub></em>.
     * </p>
     */
    
    public java.util.List<byte[]> messageList = null;
    
    /* Java constructor(s) */

    public ProtocolBlockRobinKakiMacroMessage()
    {

        // empty constructor
    }


    /**
     * Decoding in the constructor means a bad attribute throws MessageSyntaxException and no
     * object is returned.
     */
    public ProtocolBlockRobinKakiMacroMessage(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {

        this.decode(compoundAttribute);
    }


    /* Java methods */

    @Override
    public MessageDirection getMessageDirection()
    {

        return ProtocolBlockRobinKakiMacroMessage.MESSAGE_DIRECTION;
    }

    /* Interface methods */

    @Override
    public CompoundAttribute encode(final boolean ignoreIllegalLengths) throws MessageSyntaxException
    {

        /* Check required elements */

        this.checkRequired(this.messageList, "MacroMessage", "messageList");

        /* Check ranges */

        if (!ignoreIllegalLengths)
        {
            // The list-length check runs before the element check. Both are skipped together when
            // ignoreIllegalLengths is true, but the required check above still runs.
            this.checkRange(ProtocolBlockRobinKakiMacroMessage.LISTLENGTHRANGE_MESSAGELIST, this.messageList, "MacroMessage", "messageList");
            this.checkRange(ProtocolBlockRobinKakiMacroMessage.ELEMENTLENGTHRANGE_MESSAGELIST, this.messageList, "MacroMessage", "messageList");
        }

        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            // putMessageList is used instead of putMessage because the field holds many byte
            // arrays under one element index.
            compoundAttribute.putMessageList(1, this.messageList);
            return compoundAttribute;
        }
        catch (final Exception exception)
        {
            // Wraps whatever putMessageList throws, keeping the message name in the text and the
            // original exception as the cause.
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'MacroMessage': encoding error: " + exception.getMessage(), exception);
        }
    }


    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {

        // The context is set before the try block, so it is in place for the presence check, the
        // null check and the read.
        compoundAttribute.setContext(this.getClass().getName());
        try
        {
            compoundAttribute.checkRequired(ProtocolBlockRobinKakiMacroMessage.REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(ProtocolBlockRobinKakiMacroMessage.NOT_NULLABLE_ELEMENTS);
            // Reached only after both checks on element 1 pass; on any failure, messageList keeps
            // the value it had before decode.
            this.messageList = compoundAttribute.getMessageListRequired(1);
        }
        catch (final Exception exception)
        {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'MacroMessage': decoding error: " + exception.getMessage(), exception);
        }
    }


    @Override
    protected void toStringAttributes(final ToStringBuilder builder)
    {

        // Index 1 must match the element number used in encode and decode.
        this.toStringAttribute(builder, 1, "messageList", this.messageList);
    }


    /* Constants getter */

    @Override
    public short getProtocolId()
    {

        return ProtocolBlockRobinKakiMacroMessage.PROTOCOL_ID;
    }


    @Override
    public short getMessageId()
    {

        return ProtocolBlockRobinKakiMacroMessage.MESSAGE_ID;
    }


    @Override
    public String getProtocolName()
    {

        return ProtocolBlockRobinKakiMacroMessage.PROTOCOL_NAME;
    }


    @Override
    public String getMessageDescription()
    {

        return ProtocolBlockRobinKakiMacroMessage.MESSAGE_DESCRIPTION;
    }
}
