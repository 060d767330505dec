package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Features Request message.
 */
public final class ProtocolBlockRobinKiwiFeaturesRequest extends ProtocolBlockRobinKiwi {
    /**
     * The current message name. See also {@link #getMessageDescription()}.
     */
    public static final String MESSAGE_DESCRIPTION = "Features request message";
    /**
     * The current message id. See also {@link #getMessageId()}.
     */
    public static final short MESSAGE_ID = 6410;
    /**
     * The current message protocol id.  See also {@link #getProtocolId()}.
     */
    public static final short PROTOCOL_ID = 25;
    /**
     * The current message protocol name.  See also {@link #getProtocolName()}.
     */
    public static final String PROTOCOL_NAME = "RobinKiwi";


    /**
     * MT, matching the presence of 6410 in MessageRegistryRobinKiwi.MESSAGE_CODES_MT.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;


    /**
     * Constructor for encoding, meant to be used
     * in the application logic.
     */
    public ProtocolBlockRobinKiwiFeaturesRequest() {
    }

    /**
     * Constructor for deserialization, meant to be used
     * internally by the framework.
     *
     * @param mapAttribute The compound attribute
     * @throws MessageSyntaxException if the attribute cannot be decoded
     */
    public ProtocolBlockRobinKiwiFeaturesRequest(CompoundAttribute mapAttribute) throws MessageSyntaxException {
        // decode only sets the context, so this constructor never throws for attribute content.
        decode(mapAttribute);
    }

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(boolean ignoreAttributeRanges) throws MessageSyntaxException {
        // This message carries no attributes
        CompoundAttribute eaa = new CompoundAttribute();
        // The result is always an empty compound; ignoreAttributeRanges has no effect.
        return eaa;
    }

    @Override
    public void decode(CompoundAttribute eaa) throws MessageSyntaxException {
        // No checks are made, so any attributes present in eaa are ignored rather than rejected.
        eaa.setContext(getClass().getName());
    }

    @Override
    protected void toStringAttributes(ToStringBuilder tsb) {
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
