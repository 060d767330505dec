package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * OdometerChangeResponse: Confirmation of OdometerChangeRequest
 */
public final class ProtocolBlockRobinKakiOdometerChangeResponse extends ProtocolBlockRobinKaki {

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
    public final static short MESSAGE_ID = 6929;

    /**
     * The message description corresponding to this class.
     */
    public final static String MESSAGE_DESCRIPTION = "Odometer Change Response";

    /**
     * The sets of elements which are required in the usage context of {@link #decode}.
     */
    private final static ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2);

    /**
     * The set of decoded elements which must not have the value null when decoded from the usage context of {@link #decode}.
     */
    private final static ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);

    /**
     * The message direction corresponding to this class.
     */
    public final static MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    /* ----------------------------------------------------------------------
     * Constants (range definitions of message parameters)
     * ---------------------------------------------------------------------- */

    /**
     * Allowed range for member {@link #refid}.
     */
    public final static Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

    /* ----------------------------------------------------------------------
     * Variables (message parameters)
     * ---------------------------------------------------------------------- */

    /**
     * Member variable "refid" (Fixed-length integer type).
     */
    public Integer refid = null;

    /**
     * Member variable "status" (enum type).
     */
    public ProtocolEnumRobinKakiOdometerChangeStatus status = null;

    /* ----------------------------------------------------------------------
     * Constructors
     * ---------------------------------------------------------------------- */

    /**
     * Constructs a new ProtocolBlockRobinKakiOdometerChangeResponse message.
     */
    public ProtocolBlockRobinKakiOdometerChangeResponse() {
        // Both fields start null. status must be set before encode, while refid may stay null.
        super();
    }

    /**
     * Constructs a new ProtocolBlockRobinKakiOdometerChangeResponse message by decoding the content of a {@link CompoundAttribute}.
     *
     * @param c encoded message object
     */
    public ProtocolBlockRobinKakiOdometerChangeResponse(final CompoundAttribute c) throws MessageSyntaxException {
        super();
        // Decoding runs inside the constructor, so a malformed attribute throws and no instance is
        // handed out.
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
        // The protocol id is shared with the other RobinKaki blocks. MESSAGE_ID 6929 is what
        // separates this response from the request.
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
     * Encodes a ProtocolBlockRobinKakiOdometerChangeResponse data structure into a {@link CompoundAttribute} object.
     *
     * @param skipChecks if true do no range checks before encoding
     * @return CompoundAttribute the object holding the encoded compound data
     * @throws MessageSyntaxException an exception if content doesn't match object definitions
     */
    public final CompoundAttribute encode(final boolean skipChecks) throws MessageSyntaxException {
        // status is the required element 2. It is checked even when skipChecks is true, so a
        // response can never be encoded without it.
        checkRequired(this.status, "OdometerChangeResponse", "status");
        if (!skipChecks) {
            // Only refid has a range. status is an enum and gets no range check here.
            checkRange(NUMBERRANGE_REFID, this.refid, "OdometerChangeResponse", "refid");
        }
        final CompoundAttribute c = new CompoundAttribute();
        try {
            c.putIntegerOptional(1, this.refid);
            // status goes in through putEnum and comes back through getEnumRequired with the
            // FACTORY of the same enum type. Changing either side alone breaks the round trip.
            c.putEnum(2, this.status);
        } catch (final Exception e) {
            // Encoding failures are rewrapped with the message name and the original exception as
            // cause.
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'OdometerChangeResponse': encoding error: " + e.getMessage(), e);
        }
        return c;
    }

    /**
     * Decodes a message object from its {@link CompoundAttribute} object.
     *
     * @param c the object holding the encoded compound data
     * @throws MessageSyntaxException an exception if content doesn't match object definitions
     */
    public final void decode(final CompoundAttribute c) throws MessageSyntaxException {
        // The context is set before the checks so it is in place when any of them fails.
        c.setContext(this.getClass().getName());
        try {
            // Element 2 must be present. Element 1 may be absent, but neither may be present as
            // null.
            c.checkRequired(REQUIRED_ELEMENTS);
            c.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // refid is assigned before status is read. If the enum lookup fails, refid keeps its
            // new value and the object is left half updated.
            this.refid = c.getIntegerOptional(1);
            this.status = c.getEnumRequired(2, ProtocolEnumRobinKakiOdometerChangeStatus.FACTORY);
        } catch (final Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'OdometerChangeResponse': decoding error: " + e.getMessage(), e);
        }
    }

    /**
     * Appends a simple textual representation to the ToStringBuilder object holding the attributes.
     *
     * @param b ToStringBuilder object the attributes list is appended to
     */
    protected final void toStringAttributes(final ToStringBuilder b) {
        // The indices mirror the element numbers in encode and decode.
        super.toStringAttribute(b, 1, "refid", this.refid);
        super.toStringAttribute(b, 2, "status", this.status);
    }

}
