package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.Timestamp;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ProfileStreamChunk: chunk of profile data
 */
public final class ProtocolBlockRobinKakiProfileStreamChunk extends ProtocolBlockRobinKaki {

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
    public final static short MESSAGE_ID = 6961;

    /**
     * The message description corresponding to this class.
     */
    public final static String MESSAGE_DESCRIPTION = "Profile data chunk";

    /**
     * The sets of elements which are required in the usage context of {@link #decode}.
     */
    private final static ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(3, 4);

    /**
     * The set of decoded elements which must not have the value null when decoded from the usage context of {@link #decode}.
     */
    private final static ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5, 6);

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

    /**
     * Allowed range for member {@link #scalars}.
     */
    public final static Range LISTLENGTHRANGE_SCALARS = RangesRobinKaki.LENGTH_SCALARINDICATORLIST;

    /**
     * Allowed range for member {@link #histograms}.
     */
    public final static Range LISTLENGTHRANGE_HISTOGRAMS = RangesRobinKaki.LENGTH_HISTOGRAMINDICATORLIST;

    /* ----------------------------------------------------------------------
     * Variables (message parameters)
     * ---------------------------------------------------------------------- */

    /**
     * Member variable "refid" (Fixed-length integer type).
     */
    public Integer refid = null;

    /**
     * Member variable "is_last" (boolean type).
     */
    public Boolean isLast = null;

    /**
     * Member variable "start_time" (timestamp type).
     */
    public Timestamp startTime = null;

    /**
     * Member variable "end_time" (timestamp type).
     */
    public Timestamp endTime = null;

    /**
     * Member variable "scalars" (List of struct objects).
     */
    public List<ProtocolStructRobinKakiScalarIndicator> scalars = null;

    /**
     * Member variable "histograms" (List of struct objects).
     */
    public List<ProtocolStructRobinKakiHistogramIndicator> histograms = null;

    /* ----------------------------------------------------------------------
     * Constructors
     * ---------------------------------------------------------------------- */

    /**
     * Constructs a new ProtocolBlockRobinKakiProfileStreamChunk message.
     */
    public ProtocolBlockRobinKakiProfileStreamChunk() {
        // All six fields start null. startTime and endTime must be set before encode. The others
        // may stay null.
        super();
    }

    /**
     * Constructs a new ProtocolBlockRobinKakiProfileStreamChunk message by decoding the content of a {@link CompoundAttribute}.
     *
     * @param c encoded message object
     */
    public ProtocolBlockRobinKakiProfileStreamChunk(final CompoundAttribute c) throws MessageSyntaxException {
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
     * Encodes a ProtocolBlockRobinKakiProfileStreamChunk data structure into a {@link CompoundAttribute} object.
     *
     * @param skipChecks if true do no range checks before encoding
     * @return CompoundAttribute the object holding the encoded compound data
     * @throws MessageSyntaxException an exception if content doesn't match object definitions
     */
    public final CompoundAttribute encode(final boolean skipChecks) throws MessageSyntaxException {
        // Both timestamps are checked regardless of skipChecks, startTime first. A chunk missing
        // both reports startTime.
        checkRequired(this.startTime, "ProfileStreamChunk", "startTime");
        checkRequired(this.endTime, "ProfileStreamChunk", "endTime");
        if (!skipChecks) {
            checkRange(NUMBERRANGE_REFID, this.refid, "ProfileStreamChunk", "refid");
            // Only list lengths and refid are range checked. isLast, startTime and endTime get no
            // range check.
            checkRange(LISTLENGTHRANGE_SCALARS, this.scalars, "ProfileStreamChunk", "scalars");
            checkRange(LISTLENGTHRANGE_HISTOGRAMS, this.histograms, "ProfileStreamChunk", "histograms");
        }
        final CompoundAttribute c = new CompoundAttribute();
        try {
            c.putIntegerOptional(1, this.refid);
            c.putBooleanOptional(2, this.isLast);
            c.putTimestamp(3, this.startTime);
            c.putTimestamp(4, this.endTime);
            // skipChecks is passed on to the nested struct lists. The elements of scalars and
            // histograms are then checked or skipped together with this block.
            c.putStructListOptional(5, this.scalars, skipChecks);
            c.putStructListOptional(6, this.histograms, skipChecks);
        } catch (final Exception e) {
            // Any failure, including one from a nested struct, is rewrapped with this message name
            // and kept as the cause.
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'ProfileStreamChunk': encoding error: " + e.getMessage(), e);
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
        // The context is set before the try so it is already on c when a check fails.
        c.setContext(this.getClass().getName());
        try {
            // Elements 3 and 4 must be present. Elements 1, 2, 5 and 6 may be absent, but none of
            // the six may be present as null.
            c.checkRequired(REQUIRED_ELEMENTS);
            c.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // Fields are assigned in element order. If a later element fails, the earlier fields
            // already hold new values.
            this.refid = c.getIntegerOptional(1);
            this.isLast = c.getBooleanOptional(2);
            this.startTime = c.getTimestampRequired(3);
            this.endTime = c.getTimestampRequired(4);
            // Each list is built with the FACTORY of its struct type. That type must match what
            // encode writes at the same index: scalar indicators at 5, histogram indicators at 6.
            this.scalars = c.getStructListOptional(5, ProtocolStructRobinKakiScalarIndicator.FACTORY);
            this.histograms = c.getStructListOptional(6, ProtocolStructRobinKakiHistogramIndicator.FACTORY);
        } catch (final Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ProfileStreamChunk': decoding error: " + e.getMessage(), e);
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
        super.toStringAttribute(b, 2, "isLast", this.isLast);
        super.toStringAttribute(b, 3, "startTime", this.startTime);
        super.toStringAttribute(b, 4, "endTime", this.endTime);
        super.toStringAttribute(b, 5, "scalars", this.scalars);
        super.toStringAttribute(b, 6, "histograms", this.histograms);
    }

}
