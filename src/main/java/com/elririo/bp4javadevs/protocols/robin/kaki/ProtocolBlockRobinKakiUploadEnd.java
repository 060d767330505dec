/*
 * Holds the Upload End message of protocol 27 in two public fields and converts them to and from a
 * CompoundAttribute. encode checks that status is set and, unless range checks are skipped, that
 * refid lies in NUMBERRANGE_REFID, then writes refid as element 1 and status as element 2. decode
 * first runs the required and not-nullable checks, then reads the same element numbers back into
 * the fields. The constructor that takes an attribute runs decode, so bad input makes construction
 * throw.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("unused")
public final class ProtocolBlockRobinKakiUploadEnd extends ProtocolBlockRobinKaki {


    public static final short  MESSAGE_ID           = 6927;
    public static final String MESSAGE_DESCRIPTION  = "Upload End";
    public static final short  PROTOCOL_ID          = 27;
    public static final String PROTOCOL_NAME        = "RobinKaki";
 
    /**
     * Element 2 (status) must be present when decoding; element 1 appears only in the not-nullable
     * set.
     */
    private static final ImmutableSortedSet<Integer>REQUIRED_ELEMENTS     = ImmutableSortedSet.of(2);
    private static final ImmutableSortedSet<Integer>NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1,2);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
 
    /**
     * Element 1; encode has no required check for it and writes it with putIntegerOptional.
     */
    public Integer refid = null;
    public ProtocolEnumRobinKakiUploadEndStatus status = null;


    public ProtocolBlockRobinKakiUploadEnd() {
        super();
    }
    
    public ProtocolBlockRobinKakiUploadEnd(CompoundAttribute compoundAttribute) throws MessageSyntaxException{
        this();
        decode(compoundAttribute);
    }

    @Override
    public final MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }    

    @Override
    public final CompoundAttribute encode(boolean skipRangeChecks) throws MessageSyntaxException {
        // Runs before the range check and outside the try, so a missing status is reported by
        // checkRequired itself and not rewrapped as an encoding error.
        checkRequired(status, "UploadEnd", "status");
        if(!skipRangeChecks) {
            checkRange(NUMBERRANGE_REFID, refid, "UploadEnd", "refid");
        }

        CompoundAttribute compoundAttribute = new CompoundAttribute();
        try {
            compoundAttribute.putIntegerOptional(1, refid);
            compoundAttribute.putEnum(2, status);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'UploadEnd': encoding error: " + e.getMessage(), e);
        }
        return compoundAttribute;
    }

    @Override
    public final void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException {
        // Called outside the try, so anything it throws is not wrapped into a
        // MessageSyntaxException.
        compoundAttribute.setContext(this.getClass().getName());
        try {
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // refid is assigned before status is read, so if element 2 fails to decode, this
            // object keeps the new refid alongside its old status.
            this.refid = compoundAttribute.getIntegerOptional(1);
            this.status = compoundAttribute.getEnumRequired(2, ProtocolEnumRobinKakiUploadEndStatus.FACTORY);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'UploadEnd': decoding error: " + e.getMessage(), e);
        }
    }
 
    @Override
    protected final void toStringAttributes(ToStringBuilder stringBuilder) {
        toStringAttribute(stringBuilder, 1, "refid", refid);
        toStringAttribute(stringBuilder, 2, "status", status);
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
