package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * OdometerChangeRequest: request to change the odometer value
 */
public final class ProtocolBlockRobinKakiOdometerChangeRequest extends ProtocolBlockRobinKaki {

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
    public final static short MESSAGE_ID = 6928;

    /**
     * The message description corresponding to this class.
     */
    public final static String MESSAGE_DESCRIPTION = "Odometer Change Request";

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
    public final static MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    /* ----------------------------------------------------------------------
     * Constants (range definitions of message parameters)
     * ---------------------------------------------------------------------- */

    /**
     * Allowed range for member {@link #refid}.
     */
    public final static Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

    /**
     * Allowed range for member {@link #odometer}.
     */
    public final static Range NUMBERRANGE_ODOMETER = RangesRobinKaki.NUMBER_ODOMETER;

    /* ----------------------------------------------------------------------
     * Variables (message parameters)
     * ---------------------------------------------------------------------- */

    /**
     * Member variable "refid" (Fixed-length integer type).
     */
    public Integer refid = null;

    /**
     * Member variable "odometer" (Fixed-length integer type).
     */
    public Long odometer = null;

    /* ----------------------------------------------------------------------
     * Constructors
     * ---------------------------------------------------------------------- */

    /**
     * Constructs a new ProtocolBlockRobinKakiOdometerChangeRequest message.
     */
    public ProtocolBlockRobinKakiOdometerChangeRequest() {
        // All fields start null. encode rejects a null odometer but accepts a null refid.
        super();
    }

    /**
     * Constructs a new ProtocolBlockRobinKakiOdometerChangeRequest message by decoding the content of a {@link CompoundAttribute}.
     *
     * @param c encoded message object
     */
    public ProtocolBlockRobinKakiOdometerChangeRequest(final CompoundAttribute c) throws MessageSyntaxException {
        super();
        // Decoding runs inside the constructor, so a malformed attribute throws
        // MessageSyntaxException and no instance is handed out.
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
        // Every RobinKaki block here returns the same protocol id 27. Only MESSAGE_ID tells this
        // request (6928) apart from its response (6929).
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
     * Encodes a ProtocolBlockRobinKakiOdometerChangeRequest data structure into a {@link CompoundAttribute} object.
     *
     * @param skipChecks if true do no range checks before encoding
     * @return CompoundAttribute the object holding the encoded compound data
     * @throws MessageSyntaxException an exception if content doesn't match object definitions
     */
    public final CompoundAttribute encode(final boolean skipChecks) throws MessageSyntaxException {
        // This required check sits outside the skipChecks branch. Even with skipChecks true, a
        // null odometer fails before anything is written.
        checkRequired(this.odometer, "OdometerChangeRequest", "odometer");
        if (!skipChecks) {
            // Both range checks are dropped when skipChecks is true. The values then go into the
            // attribute as they are.
            checkRange(NUMBERRANGE_REFID, this.refid, "OdometerChangeRequest", "refid");
            checkRange(NUMBERRANGE_ODOMETER, this.odometer, "OdometerChangeRequest", "odometer");
        }
        final CompoundAttribute c = new CompoundAttribute();
        try {
            // refid uses the optional put and odometer the plain one, mirroring getIntegerOptional
            // and getLongRequired in decode. Element numbers 1 and 2 must match decode and
            // toStringAttributes, or the round trip breaks.
            c.putIntegerOptional(1, this.refid);
            c.putLong(2, this.odometer);
        } catch (final Exception e) {
            // Any failure from the put calls is rewrapped with the message name and kept as the
            // cause, so callers only ever see MessageSyntaxException.
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'OdometerChangeRequest': encoding error: " + e.getMessage(), e);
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
        // The context is set before the try, so it is already on c when one of the checks below
        // fails.
        c.setContext(this.getClass().getName());
        try {
            // Element 2 must be present. Element 1 may be absent, but by NOT_NULLABLE_ELEMENTS it
            // may not be present with a null value.
            c.checkRequired(REQUIRED_ELEMENTS);
            c.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // Fields are assigned one after the other. If reading odometer fails, refid already
            // holds the new value, so a failed decode can leave this object half updated.
            this.refid = c.getIntegerOptional(1);
            this.odometer = c.getLongRequired(2);
        } catch (final Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'OdometerChangeRequest': decoding error: " + e.getMessage(), e);
        }
    }

    /**
     * Appends a simple textual representation to the ToStringBuilder object holding the attributes.
     *
     * @param b ToStringBuilder object the attributes list is appended to
     */
    protected final void toStringAttributes(final ToStringBuilder b) {
        // The indices repeat the element numbers used by encode and decode.
        super.toStringAttribute(b, 1, "refid", this.refid);
        super.toStringAttribute(b, 2, "odometer", this.odometer);
    }

}
