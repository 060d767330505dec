/*
 * Gives every message the IProtocolBlock entry points by sending each encode and encodeBytes
 * overload to the encode(boolean) that subclasses supply. The bytes are built and read through
 * FleetecBinaryProtocolEncoder and FleetecBinaryProtocolParser. Subclasses also supply
 * getMessageId, decode and toStringAttributes; toString wraps toStringAttributes in a short-prefix
 * ToStringBuilder. checkRequired and checkRange turn a null or out-of-range attribute into a
 * MessageSyntaxException that names the message and the attribute.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;
import com.elririo.bp4javadevs.range.RangeViolationException;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Base of all messages: byte encoding through the Fleetec binary protocol, attribute checks and toString.
 */
public abstract class ProtocolBlock implements IProtocolBlock
{
    /**
     * Plain form: attribute down-casting is not allowed.
     */
    @Override
    public CompoundAttribute encode() throws MessageSyntaxException
    {
        return encode(false);
    }

    @Override
    public CompoundAttribute encode(final Integer aProtocolVersion) throws MessageSyntaxException
    {
        return encode(false);
    }

    @Override
    public CompoundAttribute encode(final Integer aProtocolVersion, final boolean aAllowAttributeDownCasting)
            throws MessageSyntaxException
    {
        return encode(aAllowAttributeDownCasting);
    }

    @Override
    public byte[] encodeBytes() throws MessageSyntaxException
    {
        return encodeBytes(false);
    }

    @Override
    public byte[] encodeBytes(final Integer aVersion) throws MessageSyntaxException
    {
        return encodeBytes(false);
    }

    @Override
    public byte[] encodeBytes(final Integer aVersion, final boolean aAllowAttributeDownCasting) throws MessageSyntaxException
    {
        return encodeBytes(aAllowAttributeDownCasting);
    }

    /**
     * Every encodeBytes overload ends here: the message's compound is built first, then turned
     * into bytes.
     */
    @Override
    public byte[] encodeBytes(final boolean aAllowAttributeDownCasting) throws MessageSyntaxException
    {
        // A new encoder for each call, seeded with this message's id, so no encoder state carries
        // over between calls.
        final FleetecBinaryProtocolEncoder encoder = new FleetecBinaryProtocolEncoder(getMessageId());
        encoder.encode(encode(aAllowAttributeDownCasting));
        return encoder.getMessage();
    }

    @Override
    public void decodeBytes(final byte[] aByteArray) throws MessageSyntaxException
    {
        final FleetecBinaryProtocolParser parser = new FleetecBinaryProtocolParser(aByteArray);
        // parse() runs before getMessage() reads the result; the subclass's decode then fills its
        // fields from that compound.
        parser.parse();
        decode(parser.getMessage());
    }

    protected abstract void toStringAttributes(ToStringBuilder builder);

    /**
     * Default form appends name=value; subclasses may override it to change how a single attribute
     * is shown.
     */
    protected void toStringAttribute(final ToStringBuilder builder, final int idx, final String name, final Object value)
    {
        builder.append(name, value);
    }

    @Override
    public String toString()
    {
        // SHORT_PREFIX_STYLE prefixes the output with the short class name, followed by the
        // attributes the subclass appends.
        final ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        toStringAttributes(builder);
        return builder.toString();
    }

    protected void checkRequired(final Object value, final String msg, final String field) throws MessageSyntaxException
    {
        if (value == null)
        {
            // For example, checkRequired(null, "Login", "user") throws with "/encode: message
            // 'Login': required attribute 'user' is null".
            throw new MessageSyntaxException(getClass(), "/encode: message '" + msg + "': required attribute '" + field + "' is null");
        }
    }

    protected void checkRange(final Range range, final Object value, final String msg, final String field)
            throws MessageSyntaxException
    {
        try
        {
            // The Range decides what is allowed; its RangeViolationException is wrapped, with the
            // range's text added and the original exception kept as the cause.
            range.checkRange(value);
        }
        catch (RangeViolationException e)
        {
            throw new MessageSyntaxException(getClass(), "/encode: message '" + msg + "': attribute '" + field + "' out of range "
                    + range + ": " + e.getMessage(), e);
        }
    }
}
