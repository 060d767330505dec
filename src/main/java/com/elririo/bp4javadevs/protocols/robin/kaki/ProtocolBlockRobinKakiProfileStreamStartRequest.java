package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ProfileStreamStartRequest: start profile stream
 */
public final class ProtocolBlockRobinKakiProfileStreamStartRequest extends ProtocolBlockRobinKaki {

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
    public final static short MESSAGE_ID = 6960;

    /**
     * The message description corresponding to this class.
     */
    public final static String MESSAGE_DESCRIPTION = "Profile data stream start request";

    /**
     * The set of decoded elements which must not have the value null when decoded from the usage context of {@link #decode}.
     */
    private final static ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);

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
     * Allowed range for member {@link #interval}.
     */
    public final static Range NUMBERRANGE_INTERVAL = RangesRobinKaki.NUMBER_TIMESPAN_MS;

    /* ----------------------------------------------------------------------
     * Variables (message parameters)
     * ---------------------------------------------------------------------- */

    /**
     * Member variable "refid" (Fixed-length integer type).
     */
    public Integer refid = null;

    /**
     * Member variable "interval" (Fixed-length integer type).
     */
    public Integer interval = null;

    /**
     * Member variable "histograms" (Set of enum objects).
     */
    public Set<ProtocolEnumRobinKakiHistogramIndicatorType> histograms = null;

    /**
     * Member variable "scalars" (Set of enum objects).
     */
    public Set<ProtocolEnumRobinKakiScalarIndicatorType> scalars = null;

    /* ----------------------------------------------------------------------
     * Constructors
     * ---------------------------------------------------------------------- */

    /**
     * Constructs a new ProtocolBlockRobinKakiProfileStreamStartRequest message.
     */
    public ProtocolBlockRobinKakiProfileStreamStartRequest() {
        // Every field is optional. An instance with all four left null still encodes.
        super();
    }

    /**
     * Constructs a new ProtocolBlockRobinKakiProfileStreamStartRequest message by decoding the content of a {@link CompoundAttribute}.
     *
     * @param c encoded message object
     */
    public ProtocolBlockRobinKakiProfileStreamStartRequest(final CompoundAttribute c) throws MessageSyntaxException {
        super();
        // Decoding in the constructor means a malformed attribute throws and no instance is
        // returned.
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
     * Encodes a ProtocolBlockRobinKakiProfileStreamStartRequest data structure into a {@link CompoundAttribute} object.
     *
     * @param skipChecks if true do no range checks before encoding
     * @return CompoundAttribute the object holding the encoded compound data
     * @throws MessageSyntaxException an exception if content doesn't match object definitions
     */
    public final CompoundAttribute encode(final boolean skipChecks) throws MessageSyntaxException {
        // This block makes no checkRequired call. With skipChecks true, encode validates nothing
        // at all.
        if (!skipChecks) {
            checkRange(NUMBERRANGE_REFID, this.refid, "ProfileStreamStartRequest", "refid");
            // interval is bounded by RangesRobinKaki.NUMBER_TIMESPAN_MS. The two enum sets get no
            // range check.
            checkRange(NUMBERRANGE_INTERVAL, this.interval, "ProfileStreamStartRequest", "interval");
        }
        final CompoundAttribute c = new CompoundAttribute();
        try {
            c.putIntegerOptional(1, this.refid);
            c.putIntegerOptional(2, this.interval);
            // histograms is element 3 and scalars element 4. That is the reverse of
            // ProfileStreamChunk, where scalars is 5 and histograms 6. Keep the indices as they
            // stand.
            c.putEnumSetOptional(3, this.histograms);
            c.putEnumSetOptional(4, this.scalars);
        } catch (final Exception e) {
            // Encoding failures are rewrapped with the message name and the original exception as
            // cause.
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'ProfileStreamStartRequest': encoding error: " + e.getMessage(), e);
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
        c.setContext(this.getClass().getName());
        try {
            // There is no required check because no element is required. Only elements present
            // with a null value are rejected.
            c.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // Fields are assigned in element order. A failure on a later element leaves the
            // earlier ones already overwritten.
            this.refid = c.getIntegerOptional(1);
            this.interval = c.getIntegerOptional(2);
            // Each set is decoded with the FACTORY of its own enum type. Swapping the indices
            // would feed values to the wrong factory.
            this.histograms = c.getEnumSetOptional(3, ProtocolEnumRobinKakiHistogramIndicatorType.FACTORY);
            this.scalars = c.getEnumSetOptional(4, ProtocolEnumRobinKakiScalarIndicatorType.FACTORY);
        } catch (final Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ProfileStreamStartRequest': decoding error: " + e.getMessage(), e);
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
        super.toStringAttribute(b, 2, "interval", this.interval);
        super.toStringAttribute(b, 3, "histograms", this.histograms);
        super.toStringAttribute(b, 4, "scalars", this.scalars);
    }

}
