/*
 * Holds the Upload Response message of protocol 27, with refid, status and totalUploadSize, and
 * converts it to and from a CompoundAttribute. encode requires status and totalUploadSize,
 * range-checks refid and totalUploadSize unless skipped, and writes the fields as elements 1, 2
 * and 3. decode checks that elements 2 and 3 are present and that elements 1 to 3 are not
 * illegally null, then reads each element in that order. status is typed with the
 * UploadRequestStatus enum, whose FACTORY decodes element 2.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("unused")
public final class ProtocolBlockRobinKakiUploadResponse extends ProtocolBlockRobinKaki {


    public static final short  MESSAGE_ID           = 6925;
    public static final String MESSAGE_DESCRIPTION  = "Upload Response";
    public static final short  PROTOCOL_ID          = 27;
    public static final String PROTOCOL_NAME        = "RobinKaki";
 
    /**
     * Elements 2 and 3 must be present on decode; element 1 is not in this set.
     */
    private static final ImmutableSortedSet<Integer>REQUIRED_ELEMENTS     = ImmutableSortedSet.of(2,3);
    private static final ImmutableSortedSet<Integer>NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1,2,3);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    /**
     * A shared range from RangesRobinKaki, which encode applies to totalUploadSize.
     */
    public static final Range NUMBERRANGE_TOTALUPLOADSIZE = RangesRobinKaki.NUMBER_TOTALUPLOADSIZE;
 
    public Integer refid = null;
    public ProtocolEnumRobinKakiUploadRequestStatus status = null;
    /**
     * Element 3 is written with putInteger rather than the optional variant, and encode requires
     * it before building the attribute.
     */
    public Integer totalUploadSize = null;


    public ProtocolBlockRobinKakiUploadResponse() {
        super();
    }
    
    public ProtocolBlockRobinKakiUploadResponse(CompoundAttribute compoundAttribute) throws MessageSyntaxException{
        this();
        decode(compoundAttribute);
    }

    @Override
    public final MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }    

    @Override
    public final CompoundAttribute encode(boolean skipRangeChecks) throws MessageSyntaxException {
        // Both required checks run before any range check, so a missing status is reported ahead
        // of an out-of-range refid.
        checkRequired(status, "UploadResponse", "status");
        checkRequired(totalUploadSize, "UploadResponse", "totalUploadSize");
        if(!skipRangeChecks) {
            checkRange(NUMBERRANGE_REFID, refid, "UploadResponse", "refid");
            checkRange(NUMBERRANGE_TOTALUPLOADSIZE, totalUploadSize, "UploadResponse", "totalUploadSize");
        }

        CompoundAttribute compoundAttribute = new CompoundAttribute();
        try {
            compoundAttribute.putIntegerOptional(1, refid);
            compoundAttribute.putEnum(2, status);
            // Element numbers match those in decode and toStringAttributes; changing one here
            // needs the same change there and in REQUIRED_ELEMENTS and NOT_NULLABLE_ELEMENTS.
            compoundAttribute.putInteger(3, totalUploadSize);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'UploadResponse': encoding error: " + e.getMessage(), e);
        }
        return compoundAttribute;
    }

    @Override
    public final void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException {
        compoundAttribute.setContext(this.getClass().getName());
        try {
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // Fields are assigned one at a time, so if element 2 or 3 fails to read, refid (and
            // status too, when element 3 fails) already holds the new value.
            this.refid = compoundAttribute.getIntegerOptional(1);
            this.status = compoundAttribute.getEnumRequired(2, ProtocolEnumRobinKakiUploadRequestStatus.FACTORY);
            this.totalUploadSize = compoundAttribute.getIntegerRequired(3);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'UploadResponse': decoding error: " + e.getMessage(), e);
        }
    }
 
    @Override
    protected final void toStringAttributes(ToStringBuilder stringBuilder) {
        toStringAttribute(stringBuilder, 1, "refid", refid);
        toStringAttribute(stringBuilder, 2, "status", status);
        toStringAttribute(stringBuilder, 3, "totalUploadSize", totalUploadSize);
    }


    @Override
    public final String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }


    @Override
    public final short getMessageId() {
        return MESSAGE_ID;
    }


    @Override
    public final short getProtocolId() {
        return PROTOCOL_ID;
    }


    @Override
    public final String getProtocolName() {
        return PROTOCOL_NAME;
    }

}
