/*
 * Decodes a byte array in Fleetec Binary Protocol into a two-byte message id and a tree of
 * CompoundAttribute, ListAttribute and leaf values. parse reads the id, then parseCompound pulls
 * attribute-id/value pairs until the stream is empty. For each value, parseValue reads a type byte
 * whose top two bits choose a complex type, a string, a byte array, or an integer or boolean;
 * complex types recurse back into parseCompound or parseList. All readers share one
 * ByteArrayInputStream, so each call consumes bytes in strict wire order and the stream is never
 * rewound. Internal failures are wrapped with context at each level, and parse turns them into
 * MessageSyntaxException.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Parser for Fleetec Binary Protocol.
 * 
 */
public class FleetecBinaryProtocolParser
{
    /**
     * Set by parse from the first two bytes; stays 0 until parse succeeds that far.
     */
    private short messageId = 0;
    /**
     * Replaced only when parse finishes the top-level compound, so before that it is the empty
     * compound created here.
     */
    private CompoundAttribute message = new CompoundAttribute();
    private byte[] input;
    private InputStream inputStream;

    /**
     * Carries a text trail instead of a message; nested levels prepend their own context.
     */
    public static class FleetecBinaryProtocolParseError extends Exception
    {
        private static final long serialVersionUID = 3885225187162745885L;
        private String debugInfo;

        public FleetecBinaryProtocolParseError(String aDebugInfo)
        {
            this.debugInfo = aDebugInfo;
        }

        public FleetecBinaryProtocolParseError(String aDebugInfo,
                FleetecBinaryProtocolParseError e)
        {
            // Joins outer context before inner with CRLF, so a failure deep in nested compounds
            // reads from the outermost level down to the failing read.
            this.debugInfo = aDebugInfo + "\r\n" + e.debugInfo;
        }

        @Override
        public String toString()
        {
            return "FleetecBinaryProtocolParseError( " + debugInfo + " )";
        }

    }

    /**
     * Parse <code>byte[]</code> encoded fleetec message to human readable
     * {@link CompoundAttribute}. Use {@link #tryParse()} to check if data is in
     * Fleetec Binary Protocol notation.
     * 
     * @param aInput
     *            <code>byte[]</code> to be parsed.
     */
    public FleetecBinaryProtocolParser(byte[] aInput)
    {
        // The copy means later changes to the caller's array affect neither parsing nor the hex
        // dump in error texts.
        this.input = aInput.clone();
        inputStream = new ByteArrayInputStream(input);
    }

    /**
     * Get parsed message as {@link CompoundAttribute}.
     * 
     * @return Message as {@link CompoundAttribute}
     */
    public CompoundAttribute getMessage()
    {
        return message;
    }

    /**
     * Try to parse data to message
     * 
     * @throws MessageSyntaxException
     *             parse error
     */
    public void parse() throws MessageSyntaxException
    {
        try
        {
            // Order matters: the id occupies the first two bytes and everything after it is the
            // top-level compound.
            messageId = parseMessageId();
            // Integer.MAX_VALUE as the count means the top level reads attributes until no bytes
            // remain.
            message = parseCompound(Integer.MAX_VALUE);

        }
        catch (FleetecBinaryProtocolParseError e)
        {
            // The hex dump of the whole input goes into the exception text so a failing frame can
            // be inspected.
            throw new MessageSyntaxException(null, "Parse error, original message: " + StringUtil.byteArrayToHexString(input), e);
        }
    }

    /**
     * Test if data is in Fleetec Binary Protocol.
     * 
     * @return true - is Fleetec Binary Protocol, false - is not.
     */
    public boolean tryParse()
    {
        try
        {
            // Runs a full parse, so on success the result is already available through getMessage
            // and getMessageId; the stream is consumed either way.
            parse();
        }
        catch (MessageSyntaxException e)
        {
            return false;
        }
        return true;
    }

    private Object parseValue() throws FleetecBinaryProtocolParseError
    {
        int tid = parseTypeId();

        if (tid == 0)
        {
            return null;
        }

        // Top two bits select the class: 0x00 complex, 0x40 string, 0x80 byte array, 0xC0 integer
        // or boolean. Type byte 0 was handled above as null.
        int c = tid & 0xC0;

        switch (c)
        {
        case 0:
            return parseComplex(tid);
        case 64:
            return parseString(tid);
        case 128:
            return parseByteArray(tid);
        case 192:
            // 0xC0 and 0xC1 are reserved for false and true; other 0xC0-class bytes are integers.
            if (tid == 192)
            {
                return Boolean.FALSE;
            }
            else if (tid == 193)
            {
                return Boolean.TRUE;
            }
            else
            {
                return parseInteger(tid);
            }
        default:
            throw new FleetecBinaryProtocolParseError(
                    "/parseValue(): unknown type " + tid);
        }
    }

    private short parseMessageId() throws FleetecBinaryProtocolParseError
    {
        try
        {
            // Big-endian: the first byte is the high half. For example 0x01 0x2C gives 256 + 44 =
            // 300, and a first byte of 0x80 or more yields a negative short.
            short b1 = (short) (inputStream.read() << 8);
            short b2 = (short) inputStream.read();

            return (short) (b1 + b2);
        }
        catch (IOException e)
        {
            throw new FleetecBinaryProtocolParseError(
                    "/parseMessageId() error");
        }
    }

    private int parseTypeId() throws FleetecBinaryProtocolParseError
    {
        try
        {
            return inputStream.read();
        }
        catch (IOException e1)
        {
            throw new FleetecBinaryProtocolParseError("/parseTypeId() error");
        }

    }

    private int parseAttributeId() throws FleetecBinaryProtocolParseError
    {
        try
        {
            return inputStream.read();
        }
        catch (IOException e1)
        {
            throw new FleetecBinaryProtocolParseError(
                    "/parseAttributeId(): error parsing attribute id. "
                    + debugInfo());
        }
    }

    private Object parseComplex(int aTypeId) throws FleetecBinaryProtocolParseError
    {
        int count = parseCount(aTypeId);
        // Bit 0x10 picks a compound (id/value pairs), otherwise a list of bare values. For example
        // 0x13 is a compound with 3 entries.
        if ((aTypeId & 16) > 0)
        {
            return parseCompound(count);
        }
        else
        {
            return parseList(count);
        }
    }

    private int parseCount(int aTypeId) throws FleetecBinaryProtocolParseError
    {
        // The low three bits are the count; if bit 0x08 is set they become the high byte of an
        // 11-bit count. For example 0x1A followed by 0x10 gives (2 << 8) + 16 = 528.
        int t = aTypeId & 7;
        if ((aTypeId & 8) > 0)
        {
            try
            {
                t = (t << 8) + inputStream.read();
            }
            catch (IOException e1)
            {
                throw new FleetecBinaryProtocolParseError(
                        "/parseCount(): error complex type length 2nd byte. ");
            }
        }
        return t;
    }

    private int parseSize(int aTypeId) throws FleetecBinaryProtocolParseError
    {
        // The length is always two bytes: the low six bits of the type byte are the high part and
        // the next byte is the low part. For example 0x40 0x05 gives a 5-byte string.
        int t = aTypeId & 63;
        int b;
        try
        {
            b = inputStream.read();
        }
        catch (IOException e1)
        {
            throw new FleetecBinaryProtocolParseError(
                    "/parseSize(): error variable type length 2nd byte. ");
        }
        // A negative read means the input ended inside the length, which is reported as a parse
        // error.
        if (b < 0)
        {
            throw new FleetecBinaryProtocolParseError(
                    "/parseSize(): error variable type length 2nd byte. ");
        }
        t = (t << 8) + b;
        return t;
    }

    private Object parseString(int aTypeId) throws FleetecBinaryProtocolParseError
    {
        String s = null;
        int size = parseSize(aTypeId);
        byte[] b = new byte[size];
        try
        {
            inputStream.read(b);
        }
        catch (IOException e)
        {
            throw new FleetecBinaryProtocolParseError(
                    "/parseString(): error reading string of size " + size);
        }
        try
        {
            // Bytes are decoded as UTF-8; the catch only covers the checked exception of this
            // constructor.
            s = new String(b, "utf-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            // no action
        }
        return s;
    }

    private Object parseByteArray(int aTypeId) throws FleetecBinaryProtocolParseError
    {
        int size = parseSize(aTypeId);
        byte[] b = new byte[size];

        try
        {
            inputStream.read(b);
        }
        catch (IOException e)
        {
            throw new FleetecBinaryProtocolParseError(
                    "/parseByteArray(): error reading " + size + " bytes");
        }
        return b;
    }

    private Object parseInteger(int aTypeId) throws FleetecBinaryProtocolParseError
    {
        int bytes = 4;
        // Bits 1 to 3 give the width (2 means 1 byte, 4 means 2 bytes, 6 means 4 bytes, 8 means 8
        // bytes). Any other pattern reads no bytes, so the value is 0.
        switch (aTypeId & 14)
        {
        case 2:
            bytes = 1;
            break;
        case 4:
            bytes = 2;
            break;
        case 6:
            bytes = 4;
            break;
        case 8:
            bytes = 8;
            break;
        default:
            bytes = 0;
            break;
        }
        long v = 0;

        try
        {
            for (int k = 0; k < bytes; k++)
            {
                // Bytes are accumulated big-endian as an unsigned magnitude.
                v = (v << 8) + inputStream.read();
            }
        }
        catch (IOException e)
        {
            throw new FleetecBinaryProtocolParseError(
                    "/parseInteger(): bytes = " + bytes);
        }

        // Bit 0 is a sign flag applied to the magnitude. For example 0xC5 0x01 0x00 reads 2 bytes,
        // 256, and returns Integer -256.
        if ((aTypeId & 1) == 1)
        {
            v = -v;
        }
        // Eight-byte values always come back as Long, even when small; other widths give Integer
        // unless the value overflows int.
        if (bytes == 8 || v < Integer.MIN_VALUE || v > Integer.MAX_VALUE)
        {
            return Long.valueOf(v);
        }
        return Integer.valueOf((int) v);
    }

    private CompoundAttribute parseCompound(int aSize) throws FleetecBinaryProtocolParseError
    {
        CompoundAttribute m = new CompoundAttribute();

        // Stops at the announced entry count or when the stream is empty, whichever comes first,
        // so a short frame returns a partial compound instead of failing.
        while (m.size() < aSize)
        {
            int available = 0;
            try
            {
                if ((available = inputStream.available()) == 0)
                {
                    return m;
                }
            }
            catch (IOException e1)
            {
                return m;
            }
            int id = -1;
            try
            {
                id = parseAttributeId();

                // Each entry is an attribute-id byte followed immediately by a typed value, which
                // may itself be a nested compound or list.
                m.putInternal(id, parseValue());
            }
            catch (FleetecBinaryProtocolParseError e)
            {
                // Wraps the inner error with the failing id and the entries decoded so far at this
                // level.
                throw new FleetecBinaryProtocolParseError(
                        "/parseCompound: id = " + id
                        + ", decoded so far: " + m.toString(), e);
            }
        }

        return m;
    }

    private ListAttribute parseList(int aSize) throws FleetecBinaryProtocolParseError
    {

        ListAttribute a = new ListAttribute();

        // Same count-or-end-of-input rule as parseCompound, but list entries carry no attribute
        // id.
        while (a.size() < aSize)
        {
            int available = 0;
            try
            {
                if ((available = inputStream.available()) == 0)
                {
                    return a;
                }
            }
            catch (IOException e1)
            {
                return a;
            }
            try
            {
                a.putInternal(parseValue());
            }
            catch (FleetecBinaryProtocolParseError e)
            {
                throw new FleetecBinaryProtocolParseError(
                        "/parseList: decoded so far: " + a.toString(), e);
            }
        }
        return a;
    }

    /**
     * Builds the context used by parseAttributeId errors: the full input in hex plus the current
     * content of the message field.
     */
    private String debugInfo()
    {
        StringBuffer sb = new StringBuffer();
        {
            sb.append("input buffer = ");
            sb.append(StringUtil.byteArrayToHexString(input));
            sb.append(", message parsed so far = ");
            sb.append(message.toString());
        }
        return sb.toString();
    }

    /**
     * Get parsed message id.
     * 
     * @return Fleetec message id
     */
    public short getMessageId()
    {
        return messageId;
    }

}
