/*
 * Carries five optional fields at element indexes 1 to 5 of a CompoundAttribute: refid, milStatus,
 * and three string lists for modes 3, 7 and A. No field is required. encode makes no checkRequired
 * call, and decode has no presence check, only a null check over all five indexes. Unless
 * ignoreIllegalLengths is set, encode range-checks refid and each list (list length, then element
 * length); it then writes each field with an optional put and returns a new attribute. decode
 * reads each index back into its field in the same order. The index-to-field mapping must stay the
 * same across encode, decode and toStringAttributes.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiObdDtcResponse extends ProtocolBlockRobinKaki
{

    public static final String MESSAGE_DESCRIPTION         = "OBD DTC Response";
    public static final short  MESSAGE_ID                  = 6936;
    public static final short  PROTOCOL_ID                 = 27;
    public static final String PROTOCOL_NAME               = "RobinKaki";
    /**
     * Lists every element index from 1 to 5. With no required set, decode passes all five indexes
     * to the null check but none to a presence check.
     */
    private static final ImmutableSortedSet<Integer>    NOT_NULLABLE_ELEMENTS   = ImmutableSortedSet.of(1,2,3,4,5);

    /**
     * <p>
     * Defines the message direction.
     * </p>
     * 
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    /* Element / list constraints */
    
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    /**
     * All three lists share the same two ranges, so a change to RangesRobinKaki.LENGTH_DTCLIST or
     * LENGTH_DTC affects modes 3, 7 and A at once.
     */
    public static final Range LISTLENGTHRANGE_DTCLISTMODE3 = RangesRobinKaki.LENGTH_DTCLIST;
    public static final Range ELEMENTLENGTHRANGE_DTCLISTMODE3 = RangesRobinKaki.LENGTH_DTC;
    public static final Range LISTLENGTHRANGE_DTCLISTMODE7 = RangesRobinKaki.LENGTH_DTCLIST;
    public static final Range ELEMENTLENGTHRANGE_DTCLISTMODE7 = RangesRobinKaki.LENGTH_DTC;
    public static final Range LISTLENGTHRANGE_DTCLISTMODEA = RangesRobinKaki.LENGTH_DTCLIST;
    public static final Range ELEMENTLENGTHRANGE_DTCLISTMODEA = RangesRobinKaki.LENGTH_DTC;
    
    /* Java representation */

    /**
     * <p>
     * <strong>OBD DTC Response</strong>
     * </p>
     * <p>
     * This message is the response for the DTC request message. It carries
     * the refID, the MIL status and the lists of DTCs of OBD modes 03, 07
     * and 0A.
     * </p>
     */
    public Integer refid = null;
    /**
     * Element 2. It has no range constant, so encode applies no length check to it.
     */
    public Boolean milStatus = null;
    /**
     * Element 3; elements 4 and 5 below hold the mode 7 and mode A lists in the same way.
     */
    public List<String> dtcListMode3 = null;
    public List<String> dtcListMode7 = null;
    public List<String> dtcListModeA = null;
    
    /* Java constructor(s) */

    public ProtocolBlockRobinKakiObdDtcResponse()
    {

        // empty constructor
    }


    /**
     * Decoding in the constructor means a bad attribute throws MessageSyntaxException and no
     * object is returned.
     */
    public ProtocolBlockRobinKakiObdDtcResponse(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {

        this.decode(compoundAttribute);
    }


    /* Java methods */

    @Override
    public MessageDirection getMessageDirection()
    {

        return ProtocolBlockRobinKakiObdDtcResponse.MESSAGE_DIRECTION;
    }

    /* Interface methods */

    @Override
    public CompoundAttribute encode(final boolean ignoreIllegalLengths) throws MessageSyntaxException
    {

        /* Check ranges */

        if (!ignoreIllegalLengths)
        {
            // All range checks are skipped together when ignoreIllegalLengths is true. milStatus
            // is not among them.
            this.checkRange(ProtocolBlockRobinKakiObdDtcResponse.NUMBERRANGE_REFID, this.refid, "ObdDtcResponse", "refid");
            this.checkRange(ProtocolBlockRobinKakiObdDtcResponse.LISTLENGTHRANGE_DTCLISTMODE3, this.dtcListMode3, "ObdDtcResponse", "dtcListMode3");
            // Each list goes through two checks with the same list object: first its size against
            // the LISTLENGTHRANGE constant, then its entries against the ELEMENTLENGTHRANGE
            // constant.
            this.checkRange(ProtocolBlockRobinKakiObdDtcResponse.ELEMENTLENGTHRANGE_DTCLISTMODE3, this.dtcListMode3, "ObdDtcResponse", "dtcListMode3");
            this.checkRange(ProtocolBlockRobinKakiObdDtcResponse.LISTLENGTHRANGE_DTCLISTMODE7, this.dtcListMode7, "ObdDtcResponse", "dtcListMode7");
            this.checkRange(ProtocolBlockRobinKakiObdDtcResponse.ELEMENTLENGTHRANGE_DTCLISTMODE7, this.dtcListMode7, "ObdDtcResponse", "dtcListMode7");
            this.checkRange(ProtocolBlockRobinKakiObdDtcResponse.LISTLENGTHRANGE_DTCLISTMODEA, this.dtcListModeA, "ObdDtcResponse", "dtcListModeA");
            this.checkRange(ProtocolBlockRobinKakiObdDtcResponse.ELEMENTLENGTHRANGE_DTCLISTMODEA, this.dtcListModeA, "ObdDtcResponse", "dtcListModeA");
        }

        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            // Indexes 1 to 5 follow field order. Every put is the optional variant because no
            // field is required on either side.
            compoundAttribute.putIntegerOptional(1, this.refid);
            compoundAttribute.putBooleanOptional(2, this.milStatus);
            compoundAttribute.putStringListOptional(3, this.dtcListMode3);
            compoundAttribute.putStringListOptional(4, this.dtcListMode7);
            compoundAttribute.putStringListOptional(5, this.dtcListModeA);
        }
        catch (final Exception exception)
        {
            // Wraps whatever any of the five puts throws, keeping the message name and the
            // original exception as the cause.
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'ObdDtcResponse': encoding error: " + exception.getMessage(), exception);
        }
        return compoundAttribute;
    }


    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {

        // The context is set before the try block, so it is in place for the null check and all
        // five reads.
        compoundAttribute.setContext(this.getClass().getName());
        try
        {
            // The null check covers all five indexes and runs before any field is assigned; if it
            // throws, every field keeps its previous value.
            compoundAttribute.checkIllegalNulls(ProtocolBlockRobinKakiObdDtcResponse.NOT_NULLABLE_ELEMENTS);
            // Each read uses the index that encode wrote. If a later read throws, fields already
            // assigned in this block keep their new values, so the object can be left partly
            // updated.
            this.refid = compoundAttribute.getIntegerOptional(1);
            this.milStatus = compoundAttribute.getBooleanOptional(2);
            this.dtcListMode3 = compoundAttribute.getStringListOptional(3);
            this.dtcListMode7 = compoundAttribute.getStringListOptional(4);
            this.dtcListModeA = compoundAttribute.getStringListOptional(5);
        }
        catch (final Exception exception)
        {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ObdDtcResponse': decoding error: " + exception.getMessage(), exception);
        }
    }


    @Override
    protected void toStringAttributes(final ToStringBuilder builder)
    {

        // Indexes 1 to 5 here must match those used in encode and decode.
        this.toStringAttribute(builder, 1, "refid", this.refid);
        this.toStringAttribute(builder, 2, "milStatus", this.milStatus);
        this.toStringAttribute(builder, 3, "dtcListMode3", this.dtcListMode3);
        this.toStringAttribute(builder, 4, "dtcListMode7", this.dtcListMode7);
        this.toStringAttribute(builder, 5, "dtcListModeA", this.dtcListModeA);
    }


    /* Constants getter */

    @Override
    public short getProtocolId()
    {

        return ProtocolBlockRobinKakiObdDtcResponse.PROTOCOL_ID;
    }


    @Override
    public short getMessageId()
    {

        return ProtocolBlockRobinKakiObdDtcResponse.MESSAGE_ID;
    }


    @Override
    public String getProtocolName()
    {

        return ProtocolBlockRobinKakiObdDtcResponse.PROTOCOL_NAME;
    }


    @Override
    public String getMessageDescription()
    {

        return ProtocolBlockRobinKakiObdDtcResponse.MESSAGE_DESCRIPTION;
    }
}
