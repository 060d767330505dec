package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ProfileStreamStopRequest: end profile stream
 */
public final class ProtocolBlockRobinKakiProfileStreamStopRequest extends ProtocolBlockRobinKaki {

    /* ----------------------------------------------------------------------
     * Constants
     * ---------------------------------------------------------------------- */

    /**
     * The message protocol id corresponding to this class.
     */
    public final static short PROTOCOL_ID = 27;

    /**
     * The message protocol name corresponding to this class.
     */
    public final static String PROTOCOL_NAME = "RobinKaki";

    /**
     * The message id number corresponding to this class.
     */
    public final static short MESSAGE_ID = 6962;

    /**
     * The message description corresponding to this class.
     */
    public final static String MESSAGE_DESCRIPTION = "Profile data stream end request";

    /**
     * The message direction corresponding to this class.
     */
    public final static MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    /* ----------------------------------------------------------------------
     * Constructors
     * ---------------------------------------------------------------------- */

    /**
     * Constructs a new ProtocolBlockRobinKakiProfileStreamStopRequest message.
     */
    public ProtocolBlockRobinKakiProfileStreamStopRequest() {
        // This block carries no parameters, so there is nothing to set after construction.
        super();
    }

    /**
     * Constructs a new ProtocolBlockRobinKakiProfileStreamStopRequest message by decoding the content of a {@link CompoundAttribute}.
     *
     * @param c encoded message object
     */
    public ProtocolBlockRobinKakiProfileStreamStopRequest(final CompoundAttribute c) throws MessageSyntaxException {
        super();
        // decode only sets the context on c. This constructor reads no content from the attribute.
        decode(c);
    }

    /* ----------------------------------------------------------------------
     * Message methods
     * ---------------------------------------------------------------------- */

    /**
     * Returns the message protocol id corresponding to this class.
     *
     * @return short message protocol id corresponding to this class
     */
    public final short getProtocolId() {
        return PROTOCOL_ID;
    }

    /**
     * Returns the message protocol name corresponding to this class.
     *
     * @return String message protocol name corresponding to this class
     */
    public final String getProtocolName() {
        return PROTOCOL_NAME;
    }

    /**
     * Returns the message id corresponding to this class.
     *
     * @return short message id corresponding to this class
     */
    public final short getMessageId() {
        return MESSAGE_ID;
    }

    /**
     * Returns the message description corresponding to this class.
     *
     * @return String message description corresponding to this class
     */
    public final String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    /**
     * Returns the message direction corresponding to this class.
     *
     * @return {@link MessageDirection} message direction corresponding to this class
     */
    public final MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    /* ----------------------------------------------------------------------
     * Compound object methods
     * ---------------------------------------------------------------------- */

    /**
     * Encodes a ProtocolBlockRobinKakiProfileStreamStopRequest data structure into a {@link CompoundAttribute} object.
     *
     * @param skipChecks if true do no range checks before encoding
     * @return CompoundAttribute the object holding the encoded compound data
     * @throws MessageSyntaxException an exception if content doesn't match object definitions
     */
    public final CompoundAttribute encode(final boolean skipChecks) throws MessageSyntaxException {
        // With no parameters there is nothing to check or write. skipChecks has no effect and the
        // returned attribute is empty.
        final CompoundAttribute c = new CompoundAttribute();
        return c;
    }

    /**
     * Decodes a message object from its {@link CompoundAttribute} object.
     *
     * @param c the object holding the encoded compound data
     * @throws MessageSyntaxException an exception if content doesn't match object definitions
     */
    public final void decode(final CompoundAttribute c) throws MessageSyntaxException {
        // No elements are read or checked, so any content present in c is ignored by this block.
        c.setContext(this.getClass().getName());
    }

    /**
     * Appends a simple textual representation to the ToStringBuilder object holding the attributes.
     *
     * @param b ToStringBuilder object the attributes list is appended to
     */
    protected final void toStringAttributes(final ToStringBuilder b) {
    }

}
