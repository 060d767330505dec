package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Firmware Update Request.
 * 
 * <p>Body Contains:<br/>
 *   - firmwareUpdateId : REQUIRED<br/>
 *     - readableVersion : REQUIRED<br/>
 *     - firmwareSize : REQUIRED<br/>
 *     - ftpUri : REQUIRED</p>
 */
public final class ProtocolBlockRobinKiwiFirmwareUpdateRequest extends ProtocolBlockRobinKiwi {
    /**
     * The message id identifying a FirmwareUpdateRequest message. May be used to identify the message kind.
     */
    public static final short MESSAGE_ID = 0x190E;

    /**
     * The message name identifying a FirmwareUpdateRequest message. May be used to identify the message kind.
     */
    public static final String MESSAGE_DESCRIPTION = "Firmware Update Request";

    /**
     * The protocol id. May be used to identify the protocol.
     */
    public static final short PROTOCOL_ID = 0x0019;

    /**
     * The protocol name. May be used to identify the protocol.
     */
    public static final String PROTOCOL_NAME = "RobinKiwi";

    /**
     * Firmware update identifier.
     */
    public Long firmwareUpdateId = null;

    /**
     * Firmware readable version. 
     */
    public String readableVersion = null;

    /**
     * Firmware size. 
     */
    public Integer firmwareSize = null;

    /**
     * FTP URI of the firmware. 
     */
    public String ftpUri = null;

    /**
     * Create new 'FirmwareUpdateRequest'.
     */
    public ProtocolBlockRobinKiwiFirmwareUpdateRequest() {
        // Leaves all four fields null. Encode needs every one of them set.
        ;
    }

    /**
     * Create new 'FirmwareUpdateRequest' and initialize it from the given {@code compoundAttribute}.
     * @param compoundAttribute the attribute to initialize this object with
     * @throws MessageSyntaxException if a mandatory element is missing
     * @see #decode(CompoundAttribute)
     * @see #encode(boolean)
     */
    public ProtocolBlockRobinKiwiFirmwareUpdateRequest(final CompoundAttribute compoundAttribute) throws MessageSyntaxException {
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
        // All four presence checks run before any range check, so a missing field is reported
        // ahead of an out-of-range one. ignoreRanges skips none of them.
        checkRequired(firmwareUpdateId, "FirmwareUpdateRequest", "firmwareUpdateId");
        checkRequired(readableVersion, "FirmwareUpdateRequest", "readableVersion");
        checkRequired(firmwareSize, "FirmwareUpdateRequest", "firmwareSize");
        checkRequired(ftpUri, "FirmwareUpdateRequest", "ftpUri");
        // Only firmwareUpdateId and firmwareSize have ranges. readableVersion and ftpUri get no
        // range check.
        if(!ignoreRanges) {
            checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateRequest", "firmwareUpdateId");
            checkRange(NUMBERRANGE_FIRMWARESIZE, firmwareSize, "FirmwareUpdateRequest", "firmwareSize");
        }
        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try {
            // readableVersion and firmwareSize use element numbers 2 and 3 here but 3 and 4 in
            // FirmwareAvailabilityResponse. The numbers are per message and must not be copied
            // across.
            compoundAttribute.putLong(1, firmwareUpdateId);
            compoundAttribute.putString(2, readableVersion);
            compoundAttribute.putInteger(3, firmwareSize);
            compoundAttribute.putString(4, ftpUri);
        } catch(final Exception exception) { // encode
            throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareUpdateRequest': encoding error: " + exception.getMessage(), exception);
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
            // The checks run before any field is assigned. A failure in a later getter leaves the
            // fields read before it already overwritten.
            attribute.checkRequired(REQUIRED_ELEMENTS);
            attribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // Each getter's type must match the put call for the same element in encode: long,
            // string, integer, string.
            firmwareUpdateId = attribute.getLongRequired(1);
            readableVersion = attribute.getStringRequired(2);
            firmwareSize = attribute.getIntegerRequired(3);
            ftpUri = attribute.getStringRequired(4);
        } catch(Exception exception) { // decode
            throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareUpdateRequest': decoding error: " + exception.getMessage(), exception);
        }
    }

    /**
     * <p>Dump this Message content to the given {@code protocolToStringBuilder}.<br/>
     * <strong>Only internal intended!</strong></p>
     * @param protocolToStringBuilder the builder to dump the content to
     */
    @Override
    protected final void toStringAttributes(final ToStringBuilder protocolToStringBuilder) {
        toStringAttribute(protocolToStringBuilder, 1, "firmwareUpdateId", firmwareUpdateId);
        toStringAttribute(protocolToStringBuilder, 2, "readableVersion", readableVersion);
        toStringAttribute(protocolToStringBuilder, 3, "firmwareSize", firmwareSize);
        toStringAttribute(protocolToStringBuilder, 4, "ftpUri", ftpUri);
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

    /**
     * Every element is required here, matching the four checkRequired calls in encode.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);

    /**
     * Must stay in step with REQUIRED_ELEMENTS and the getters in decode.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);

    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    public static final Range NUMBERRANGE_FIRMWAREUPDATEID = RangesRobinKiwi.NUMBER_PRIMARYKEY;

    /**
     * The same file-size range as in FirmwareAvailabilityResponse.
     */
    public static final Range NUMBERRANGE_FIRMWARESIZE = RangesRobinKiwi.NUMBER_FILESIZE;
}
