/*
 * Holds the Upload Request message of protocol 27, whose only field is refid, and converts it to
 * and from a CompoundAttribute. encode range-checks refid unless skipRangeChecks is true and
 * writes it as element 1. decode checks element 1 against the not-nullable set and then reads it
 * back. Unlike the Upload End and Upload Response blocks, it has no required elements, and its
 * direction constant is MT.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("unused")
public final class ProtocolBlockRobinKakiUploadRequest extends ProtocolBlockRobinKaki {


    public static final short  MESSAGE_ID           = 6924;
    public static final String MESSAGE_DESCRIPTION  = "Upload Request";
    public static final short  PROTOCOL_ID          = 27;
    public static final String PROTOCOL_NAME        = "RobinKaki";
 
    /**
     * There is no REQUIRED_ELEMENTS set here, so decode never calls checkRequired; element 1 is
     * checked only against this not-nullable set.
     */
    private static final ImmutableSortedSet<Integer>NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
 
    public Integer refid = null;


    public ProtocolBlockRobinKakiUploadRequest() {
        super();
    }
    
    /**
     * Builds the block straight from a received attribute; if decode throws, no instance is
     * returned.
     */
    public ProtocolBlockRobinKakiUploadRequest(CompoundAttribute compoundAttribute) throws MessageSyntaxException{
        this();
        decode(compoundAttribute);
    }

    @Override
    public final MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }    

    @Override
    public final CompoundAttribute encode(boolean skipRangeChecks) throws MessageSyntaxException {
        // With skipRangeChecks true, refid is written without being checked against
        // NUMBERRANGE_REFID, and there is no required check in either case.
        if(!skipRangeChecks) {
            checkRange(NUMBERRANGE_REFID, refid, "UploadRequest", "refid");
        }

        CompoundAttribute compoundAttribute = new CompoundAttribute();
        try {
            compoundAttribute.putIntegerOptional(1, refid);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'UploadRequest': encoding error: " + e.getMessage(), e);
        }
        return compoundAttribute;
    }

    @Override
    public final void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException {
        compoundAttribute.setContext(this.getClass().getName());
        try {
            // Runs before the read, so a rejected null in element 1 stops decode before refid is
            // changed.
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            this.refid = compoundAttribute.getIntegerOptional(1);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'UploadRequest': decoding error: " + e.getMessage(), e);
        }
    }
 
    @Override
    protected final void toStringAttributes(ToStringBuilder stringBuilder) {
        toStringAttribute(stringBuilder, 1, "refid", refid);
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
