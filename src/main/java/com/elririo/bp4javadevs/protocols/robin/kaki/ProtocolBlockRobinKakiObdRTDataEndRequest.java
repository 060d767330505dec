package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Message block for the OBD realtime data end request: message 6934 of protocol 27, direction MT.
 * Its one element, refid (id 1), has no required check on either side. encode makes no
 * checkRequired call, and decode has no required set.
 */
public final class ProtocolBlockRobinKakiObdRTDataEndRequest extends ProtocolBlockRobinKaki
{
    ////////////////////////////////////////////////////////////////////////
    // fields
    ////////////////////////////////////////////////////////////////////////

 // field 'refid' {1} (Range: id)
    public Integer refid = null;




    ////////////////////////////////////////////////////////////////////////
    // static helpers, constants
    ////////////////////////////////////////////////////////////////////////

    /**
     * <p>Ids of the elements that must not be {@code null}.</p>
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);

    /** static final reference to the node protocol name */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /** static final reference to the node protocol identifier */
    public static final short PROTOCOL_ID = 27;

    /** static final reference to the name of the related message */
    public static final String MESSAGE_DESCRIPTION = "OBD realtime data end request";

    /** static final reference to the identifier of this message */
    public static final short MESSAGE_ID = 6934;

    /**
     * allowed message direction, see {@link MessageDirection}
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    // number ranges used by the range checks in encode()
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;



    ////////////////////////////////////////////////////////////////////////
    // message direction
    ////////////////////////////////////////////////////////////////////////

    @Override
    public final MessageDirection getMessageDirection()
    {
        return MESSAGE_DIRECTION;
    }

    ////////////////////////////////////////////////////////////////////////
    // encoding, decoding and message description
    ////////////////////////////////////////////////////////////////////////

    @Override
    public final CompoundAttribute encode(boolean forceRanges) throws MessageSyntaxException
    {
        // range checks are skipped when forceRanges is set
        if (!forceRanges)
        {
            // Unlike the data chunk, encode makes no checkRequired call here, and refid is then
            // written with an optional put.
            checkRange(NUMBERRANGE_REFID, this.refid, "ObdRTDataEndRequest", "refid");
        }

        final CompoundAttribute result = new CompoundAttribute();
        try
        {
            result.putIntegerOptional(1, this.refid); // Integer (Range: id)

        }
        catch (final Exception e)
        {
            // Exceptions from the put are rewrapped with this message's name, and the original is
            // kept as cause.
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'ObdRTDataEndRequest': encoding error: " + e.getMessage(), e);
        }

        return result;
    }

    @Override
    public final void decode(CompoundAttribute attribute) throws MessageSyntaxException
    {
        attribute.setContext(this.getClass().getName());
        try
        {
            // Id 1 may be absent but must not be null. This check runs before refid is assigned,
            // so a rejected attribute leaves refid as it was.
            attribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            this.refid = attribute.getIntegerOptional(1); // Integer (Range: id)

        }
        catch (final Exception e)
        {
            // A MessageSyntaxException from checkIllegalNulls is caught here too and wrapped again
            // with this message's prefix.
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ObdRTDataEndRequest': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    public final String getProtocolName()
    {
        return PROTOCOL_NAME;
    }

    @Override
    public final String getMessageDescription()
    {
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public final short getProtocolId()
    {
        return PROTOCOL_ID;
    }

    @Override
    public final short getMessageId()
    {
        return MESSAGE_ID;
    }




    ////////////////////////////////////////////////////////////////////////
    // class specific methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * default constructor
     */
     public ProtocolBlockRobinKakiObdRTDataEndRequest()
    {
    }

    /**
     * constructor (with attribute)
     *
     * @param attribute the attribute to decode
     * @throws MessageSyntaxException thrown on invalid attribute content
     */
    public ProtocolBlockRobinKakiObdRTDataEndRequest(CompoundAttribute attribute) throws MessageSyntaxException
    {
      // Construction fails with MessageSyntaxException when the attribute does not decode.
      this.decode(attribute);
    }


    /**
     * adds values of all attributes of this message to the given toString() builder
     */
    @Override
    protected final void toStringAttributes(ToStringBuilder attrStringBuilder)
    {
        toStringAttribute(attrStringBuilder, 1, "refid", this.refid);
    }

} // class
