package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Firmware Availability Request
 */
public final class ProtocolBlockRobinKiwiFirmwareAvailabilityRequest extends ProtocolBlockRobinKiwi {
    /**
     * The current message name. See also {@link #getMessageDescription()}.
     */
    public static final String MESSAGE_DESCRIPTION = "Firmware Availability Request";
    /**
     * The current message id. See also {@link #getMessageId()}.
     */
    public static final short MESSAGE_ID = 6411;
    /**
     * The current message protocol id.  See also {@link #getProtocolId()}.
     */
    public static final short PROTOCOL_ID = 25;
    /**
     * The current message protocol name.  See also {@link #getProtocolName()}.
     */
    public static final String PROTOCOL_NAME = "RobinKiwi";

    /**
     * The required elements of the currently active message ({@value #MESSAGE_DESCRIPTION}).
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(
            1 /*-- id --*/,
            2 /*-- dongleVersionInfo --*/);

    /**
     * The not nullable elements of the currently active message ({@value #MESSAGE_DESCRIPTION}).
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            1 /*-- id --*/,
            2 /*-- dongleVersionInfo --*/);

    /**
     * MO, matching the presence of 6411 in MessageRegistryRobinKiwi.MESSAGE_CODES_MO.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;


    /**
     * Both fields are null until set or decoded; encode requires both.
     */
    public Integer id /*[ 1]*/ = null;
    public ProtocolStructRobinKiwiDongleVersionInfo dongleVersionInfo /*[ 2]*/ = null;

    /**
     * Constructor for encoding, meant to be used
     * in the application logic.
     */
    public ProtocolBlockRobinKiwiFirmwareAvailabilityRequest() {
    }

    /**
     * Constructor for deserialization, meant to be used
     * internally by the framework.
     *
     * @param mapAttribute The compound attribute
     * @throws MessageSyntaxException if the attribute cannot be decoded
     */
    public ProtocolBlockRobinKiwiFirmwareAvailabilityRequest(CompoundAttribute mapAttribute) throws MessageSyntaxException {
        decode(mapAttribute);
    }

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(boolean ignoreAttributeRanges) throws MessageSyntaxException {
        /*-- START member checks --*/
        checkRequired(id, "FirmwareAvailabilityRequest", "id"/*[ 1]*/);
        // There are no range checks at this level; ignoreAttributeRanges only reaches the nested
        // struct through putStruct.
        checkRequired(dongleVersionInfo, "FirmwareAvailabilityRequest", "dongleVersionInfo"/*[ 2]*/);
        /*-- END member checks --*/


        CompoundAttribute eaa = new CompoundAttribute();
        try {
            /*-- START encoding --*/
            eaa.putInteger(1, id);
            // The flag is passed on so the struct applies or skips its own range checks.
            eaa.putStruct(2, dongleVersionInfo, ignoreAttributeRanges);
            /*-- END encoding --*/

        } catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareAvailabilityRequest': encoding error: " + e.getMessage(), e);
        }
        return eaa;
    }

    @Override
    public void decode(CompoundAttribute eaa) throws MessageSyntaxException {
        eaa.setContext(getClass().getName());

        try {
            /*-- START checks --*/
            eaa.checkRequired(REQUIRED_ELEMENTS);
            // Both elements must be present and non-null before decoding starts.
            eaa.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            /*-- END checks --*/

            /*-- START decoding --*/
            id = eaa.getIntegerRequired(1 /*[ 1]*/);
            // The struct is built through its FACTORY. If this fails, id has already been
            // replaced.
            dongleVersionInfo = eaa.getStructRequired(2 /*[ 2]*/, ProtocolStructRobinKiwiDongleVersionInfo.FACTORY);
            /*-- END decoding --*/
        } catch (Exception e) {
            // Errors from the nested struct are wrapped here with this message's name.
            throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareAvailabilityRequest': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder tsb) {
        /*-- START toString --*/
        toStringAttribute(tsb, 1/*[ 1]*/, "id", id );
        toStringAttribute(tsb, 2/*[ 2]*/, "dongleVersionInfo", dongleVersionInfo );
        /*-- END toString --*/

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
