package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Internal control.
 * 
 * <p>Body Contains:<br/>
 *   - command : REQUIRED</p>
 */
public final class ProtocolBlockRobinKiwiInternalControl extends ProtocolBlockRobinKiwi {
    /**
     * The message id identifying a InternalControl message. May be used to identify the message kind.
     */
    public static final short MESSAGE_ID = 0x1907;

    /**
     * The message name identifying a InternalControl message. May be used to identify the message kind.
     */
    public static final String MESSAGE_DESCRIPTION = "Internal control";

    /**
     * The protocol id. May be used to identify the protocol.
     */
    public static final short PROTOCOL_ID = 0x0019;

    /**
     * The protocol name. May be used to identify the protocol.
     */
    public static final String PROTOCOL_NAME = "RobinKiwi";

    /**
     * Control command. 
     */
    public String command = null;

    /**
     * Create new 'InternalControl'.
     */
    public ProtocolBlockRobinKiwiInternalControl() {
        // Leaves command null, so encode fails until it is set.
        ;
    }

    /**
     * Create new 'InternalControl' and initialize it from the given {@code compoundAttribute}.
     * @param compoundAttribute the attribute to initialize this object with
     * @throws MessageSyntaxException if a mandatory element is missing
     * @see #decode(CompoundAttribute)
     * @see #encode(boolean)
     */
    public ProtocolBlockRobinKiwiInternalControl(final CompoundAttribute compoundAttribute) throws MessageSyntaxException {
        // If decode throws, construction fails and no instance is returned.
        decode(compoundAttribute);
    }

    /**
     * <p>Define message direction!.</p>
     * @return the direction of this message, the constant {@link #MESSAGE_DIRECTION}.
     */
    @Override
    public final MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    /**
     * <p>Create intermediate Message representation of parameters attributes set for next transfer pipes.<br/>
     * <strong>Useful to read only when implementing own pipes, protocols!</strong></p>
     * @param ignoreRanges whether the range checks are skipped
     * @return intermediate Message representation of parameters attributes set
     * @throws MessageSyntaxException encoding failed
     */
    @Override
    public final CompoundAttribute encode(final boolean ignoreRanges) throws MessageSyntaxException {
        // This message has no range checks, so ignoreRanges does not change the result. Only the
        // presence of command is checked.
        checkRequired(command, "InternalControl", "command");
        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try {
            // Written as a string in element 1. Decode reads it with getStringRequired from the
            // same element.
            compoundAttribute.putString(1, command);
        } catch(final Exception exception) { // encode
            throw new MessageSyntaxException(getClass(), "/encode: message 'InternalControl': encoding error: " + exception.getMessage(), exception);
        }
        return compoundAttribute;
    }

    /**
     * <p>Content export from deserialized protocol specific Message attribute!</p>
     * @param attribute the attribute to read the content from
     * <br/><br/>
     * @throws MessageSyntaxException decoding failed
     */
    @Override
    public final void decode(final CompoundAttribute attribute) throws MessageSyntaxException {
        // Outside the try, so a failure here is not wrapped in MessageSyntaxException.
        attribute.setContext(this.getClass().getName());
        try {
            // Both checks run before command is assigned, so a failed check leaves the previous
            // value in place.
            attribute.checkRequired(REQUIRED_ELEMENTS);
            attribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            command = attribute.getStringRequired(1);
        } catch(Exception exception) { // decode
            throw new MessageSyntaxException(getClass(), "/decode: message 'InternalControl': decoding error: " + exception.getMessage(), exception);
        }
    }

    /**
     * <p>Dump this Message content to the given {@code protocolToStringBuilder}.<br/>
     * <strong>Only internal intended!</strong></p>
     * @param protocolToStringBuilder the builder to dump the content to
     */
    @Override
    protected final void toStringAttributes(final ToStringBuilder protocolToStringBuilder) {
        // Uses the same element number as encode and decode.
        toStringAttribute(protocolToStringBuilder, 1, "command", command);
    }

    /**
     * <p>Return this {@link #MESSAGE_DESCRIPTION}.</p>
     * @return this {@link #MESSAGE_DESCRIPTION}
     */
    @Override
    public final String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    /**
     * <p>Return this {@link #MESSAGE_ID}.</p>
     * @return this {@link #MESSAGE_ID}
     */
    @Override
    public final short getMessageId() {
        return MESSAGE_ID;
    }

    /**
     * <p>Return this {@link #PROTOCOL_ID}.</p>
     * @return this {@link #PROTOCOL_ID}
     */
    @Override
    public final short getProtocolId() {
        return PROTOCOL_ID;
    }

    /**
     * <p>Return this {@link #PROTOCOL_NAME}.</p>
     * @return this {@link #PROTOCOL_NAME}
     */
    @Override
    public final String getProtocolName() {
        return PROTOCOL_NAME;
    }

    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);

    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);

    /**
     * MO, like FirmwareFileSelected and FirmwareUpdateStatusResponse.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
}
