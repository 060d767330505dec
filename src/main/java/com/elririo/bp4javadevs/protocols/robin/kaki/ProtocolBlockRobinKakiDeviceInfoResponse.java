/*
 * Models the Device Info Response message (protocol 27, message 6921, direction MO). The message
 * has seven elements: an optional refid, a required muid, a required nested version struct, an
 * optional vin, two required byte arrays and a required boolean. encode checks that the required
 * fields are set, then runs length and number range checks unless bUnsafe is passed, then writes
 * elements 1 to 7 into a new CompoundAttribute. decode validates element presence and nulls first,
 * then reads each element back into the public fields. Failures inside either try block are
 * rewrapped as MessageSyntaxException.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Message: Device Info Response
 * Direction: MO
 */
public final class ProtocolBlockRobinKakiDeviceInfoResponse extends ProtocolBlockRobinKaki {

    public static final String PROTOCOL_NAME = "RobinKaki";
    public static final short PROTOCOL_ID = 27;
    public static final short MESSAGE_ID = 6921;
    public static final String MESSAGE_DESCRIPTION = "Device Info Response";
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    /**
     * These are exactly the elements encode checks with checkRequired: muid, dongleVersionInfo,
     * btAddressDongle, btAddressSmartphone and isAuthorized. Elements 1 (refid) and 4 (vin) are
     * left out because they use the optional put and get calls.
     */
    private static final ImmutableSortedSet
            <Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(
            2, 3, 5, 6, 7);

    /**
     * This set covers all seven elements, including 1 and 4, which decode reads with the optional
     * getters.
     */
    private static final ImmutableSortedSet
            <Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            1, 2, 3, 4,
            5, 6, 7);

    public static final Range
            NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    public static final Range
            ELEMENTLENGTHRANGE_MUID = RangesRobinKaki.LENGTH_MUID;
    public static final Range
            ELEMENTLENGTHRANGE_VIN = RangesRobinKaki.LENGTH_VIN;
    /**
     * Both Bluetooth address fields point at the same LENGTH_BLUETOOTHADDRESS range, so changing
     * that constant changes the allowed length for both.
     */
    public static final Range
            ELEMENTLENGTHRANGE_BTADDRESSDONGLE = RangesRobinKaki.LENGTH_BLUETOOTHADDRESS;
    public static final Range
            ELEMENTLENGTHRANGE_BTADDRESSSMARTPHONE = RangesRobinKaki.LENGTH_BLUETOOTHADDRESS;


    /**
     * Field order follows the element numbers 1 to 7. encode, decode and toStringAttributes all
     * use these same indices and must be kept in step.
     */
    public Integer refid = null;
    public String muid = null;
    public ProtocolStructRobinKakiDongleVersionInfo dongleVersionInfo = null;
    public String vin = null;
    public byte[] btAddressDongle = null;
    public byte[] btAddressSmartphone = null;
    public Boolean isAuthorized = null;

    /**
     * constructor
     */
    public ProtocolBlockRobinKakiDeviceInfoResponse()
    {
    }

    /**
     * constructor
     */
    public ProtocolBlockRobinKakiDeviceInfoResponse(CompoundAttribute message) throws MessageSyntaxException
    {
        // The field initializers have already run, so the nulls they assign do not overwrite what
        // decode fills in.
        decode(message);
    }

    @Override
    public final MessageDirection getMessageDirection()
    {
        return MESSAGE_DIRECTION;
    }

    /**
     * The required-field checks run before the bUnsafe test, so they apply even in unsafe mode.
     * Like the range checks, they sit outside the try block, and their exceptions are not wrapped
     * with the encoding message.
     */
    @Override
    public final CompoundAttribute encode(boolean bUnsafe) throws MessageSyntaxException
    {
        // required elements
        checkRequired(muid, "DeviceInfoResponse", "muid");
        checkRequired(dongleVersionInfo, "DeviceInfoResponse", "dongleVersionInfo");
        checkRequired(btAddressDongle, "DeviceInfoResponse", "btAddressDongle");
        checkRequired(btAddressSmartphone, "DeviceInfoResponse", "btAddressSmartphone");
        checkRequired(isAuthorized, "DeviceInfoResponse", "isAuthorized");

        // bUnsafe only skips the length and number range checks below; it does not relax the
        // presence checks above.
        if (!bUnsafe)
        {
            // ranges
            checkRange(NUMBERRANGE_REFID, refid, "DeviceInfoResponse", "refid");
            checkRange(ELEMENTLENGTHRANGE_MUID, muid, "DeviceInfoResponse", "muid");
            checkRange(ELEMENTLENGTHRANGE_VIN, vin, "DeviceInfoResponse", "vin");
            checkRange(ELEMENTLENGTHRANGE_BTADDRESSDONGLE, btAddressDongle, "DeviceInfoResponse", "btAddressDongle");
            checkRange(ELEMENTLENGTHRANGE_BTADDRESSSMARTPHONE, btAddressSmartphone, "DeviceInfoResponse", "btAddressSmartphone");
        }

        CompoundAttribute result = new CompoundAttribute();

        try
        {
            result.putIntegerOptional(1, refid);
            result.putString(2, muid);
            // bUnsafe is passed on to the nested struct, so the same mode applies when
            // dongleVersionInfo is encoded.
            result.putStruct(3, dongleVersionInfo, bUnsafe);
            result.putStringOptional(4, vin);
            result.putBytes(5, btAddressDongle);
            result.putBytes(6, btAddressSmartphone);
            result.putBoolean(7, isAuthorized);
        }
        catch (Exception ex)
        {
            throw new MessageSyntaxException(getClass(), "/encode: message 'DeviceInfoResponse': encoding error: " + ex.getMessage(), ex);
        }

        return result;
    }

    @Override
    public final void decode(CompoundAttribute message) throws MessageSyntaxException
    {
        message.setContext(getClass().getName());

        try
        {
            // Presence and null checks run before any field is assigned. A message missing, for
            // example, element 5 therefore fails before refid or muid change.
            message.checkRequired(REQUIRED_ELEMENTS);
            message.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // The reads run in element order. If a later getter throws, the fields assigned before
            // it keep their new values and the rest keep their previous values.
            refid = message.getIntegerOptional(1);
            muid = message.getStringRequired(2);
            // The struct is built through the nested type's FACTORY, so its own decode rules apply
            // to element 3.
            dongleVersionInfo = message.getStructRequired(3, ProtocolStructRobinKakiDongleVersionInfo.FACTORY);
            vin = message.getStringOptional(4);
            btAddressDongle = message.getBytesRequired(5);
            btAddressSmartphone = message.getBytesRequired(6);
            isAuthorized = message.getBooleanRequired(7);
        }
        catch (Exception ex)
        {
            throw new MessageSyntaxException(getClass(), "/decode: message 'DeviceInfoResponse': decoding error: " + ex.getMessage(), ex);
        }
    }

    @Override
    protected final void toStringAttributes(ToStringBuilder result)
    {
        // Each call passes the element index, the field name and the value; both byte-array
        // addresses go through the same helper as the scalar fields.
        toStringAttribute(result, 1, "refid", refid);
        toStringAttribute(result, 2, "muid", muid);
        toStringAttribute(result, 3, "dongleVersionInfo", dongleVersionInfo);
        toStringAttribute(result, 4, "vin", vin);
        toStringAttribute(result, 5, "btAddressDongle", btAddressDongle);
        toStringAttribute(result, 6, "btAddressSmartphone", btAddressSmartphone);
        toStringAttribute(result, 7, "isAuthorized", isAuthorized);
    }

    @Override
    public final String getMessageDescription()
    {
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public final short getMessageId()
    {
        return MESSAGE_ID;
    }

    @Override
    public final String getProtocolName()
    {
        return PROTOCOL_NAME;
    }

    @Override
    public final short getProtocolId()
    {
        return PROTOCOL_ID;
    }

}
