/*
 * Reads one SLIP-framed message at a time from an InputStream, undoes the escaping, splits off the
 * CRC and three header bytes, and checks the CRC before returning a Frame. readFrame skips bytes
 * until a frame indicator, collects bytes up to the next indicator, then parses them. Stream end,
 * an oversize frame, a short header or a CRC mismatch each end in an exception. escapeByte and
 * allocateBuffer serve the outbound direction, and payloadToInt reads an int from a decoded
 * payload.
 */
package com.obsatro.business.ubi.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.obsatro.business.commons.storage.ChecksumAccumulator;

/**
 * Decoder class which contain methods for decoding and unpacking bytes received from input stream.
 *
 * The format is a SLIP escaped frame and contains these portions:
 *
 * <ul>
 * <li>The SLIP frame indicator (octet C0)
 * <li>A 2 byte CRC, least significant byte first
 * <li>One byte protocol version
 * <li>One byte PDU type
 * <li>One byte protocol type
 * <li>The payload
 * <li>The SLIP frame indicator (octet C0)
 * </ul>
 *
 * The CRC covers the protocol version, PDU type, protocol type and payload.
 */
public class SlipFrameDecoder {
    public static byte SLIP_END = (byte)0xC0;

    /**
     * Inside a frame, an END byte is written as ESC then ESC_END, and an ESC byte as ESC then
     * ESC_ESC.
     */
    public static byte SLIP_ESC = (byte)0xDB;
    public static byte SLIP_ESC_END = (byte)0xDC;
    public static byte SLIP_ESC_ESC = (byte)0xDD;
    private static final String TAG = "com.obsatro.business.ubi.core.j";
    private final int bufferSize;
    /**
     * volatile so that a value set from one thread is seen by allocateBuffer on another.
     */
    public volatile int outboundMtu;

    public SlipFrameDecoder() {
        this.bufferSize = 4096;
        this.outboundMtu = 500;
    }

    /**
     * With true, the size allows outboundMtu plus five bytes, each possibly doubled by escaping,
     * plus two frame indicators. At the default 500 that is (500 + 5) * 2 + 2 = 1012. With false,
     * it returns the fixed inbound buffer that readFrame fills.
     */
    final ByteBuffer allocateBuffer(boolean debug) {
        return (debug ? ByteBuffer.allocateDirect((this.outboundMtu + 5) * 2 + 2) :
                ByteBuffer.allocateDirect(8202));
    }

    /**
     * Writes one or two bytes, so the caller must leave two bytes of room or put throws
     * BufferOverflowException.
     */
    static void escapeByte(ByteBuffer buffer, byte b) {
        if (b == SlipFrameDecoder.SLIP_END) {
            buffer.put(SLIP_ESC);
            buffer.put(SLIP_ESC_END);
        } else if (b == SLIP_ESC) {
            buffer.put(SLIP_ESC);
            buffer.put(SLIP_ESC_ESC);
        } else
            buffer.put(b); }

    /**
     * Turns the -1 end marker into an IOException, so each read in readFrame either yields a real
     * byte or aborts the frame.
     */
    private static byte readByte(InputStream input) throws IOException {
        int value = input.read();
        if (value < 0)
            throw new IOException("end of stream reached while reading SLIP frame, reinitializing connection...");
        return (byte)value;
    }

    /**
     * Blocks until a whole frame has arrived. Each call consumes its own leading indicator, so
     * bytes before a start indicator are discarded.
     */
    public final Frame readFrame(InputStream input) throws Exception {
        ByteBuffer bytesForDecoding = allocateBuffer(false);
        byte b = readByte(input);
        while (b != SlipFrameDecoder.SLIP_END) {
            StringBuilder info = new StringBuilder();
            info.
                    append("waiting on SLIP frame start indicator, current value is '").
                    append(Integer.toHexString(b)).
                    append("'...");
            b = readByte(input);
        }

        b = readByte(input);
        // Collect bytes up to the closing indicator, undoing escapes. An ESC followed by any other
        // byte keeps that byte unchanged. An empty frame, C0 C0, leaves the buffer empty and fails
        // the header check below.
        while (b != SlipFrameDecoder.SLIP_END) {
            if (b == SLIP_ESC) {
                b = readByte(input);
                if (b == SLIP_ESC_END)
                    b = SlipFrameDecoder.SLIP_END;
                else if (b == SLIP_ESC_ESC)
                    b = SLIP_ESC;
            }
            // The inbound buffer holds 8202 decoded bytes; one more aborts the frame instead of
            // overflowing.
            if (!bytesForDecoding.hasRemaining())
                throw new IOException("received message exceeds maximum frame size, reinitializing connection...");
            bytesForDecoding.put(b);
            b = readByte(input);
        }

        // After flip, limit is the decoded byte count and position returns to 0 for reading.
        bytesForDecoding.flip();

        // The two CRC bytes plus three header bytes are the minimum; exactly five bytes gives an
        // empty payload.
        if (bytesForDecoding.remaining() < 5)
            throw new IOException("received message contained incomplete header (required fields missing), reinitializing connection...");
        // The CRC arrives least significant byte first and is rebuilt as a big-endian int with two
        // zero high bytes. For example, lsb 0x34 and msb 0x12 give 0x00001234 = 4660, which is
        // never negative.
        byte lsb = bytesForDecoding.get();
        byte msb = bytesForDecoding.get();
        ByteBuffer headerBuffer = ByteBuffer.allocate(4);
        headerBuffer.put((byte)0x00);
        headerBuffer.put((byte)0x00);
        headerBuffer.put(msb);
        headerBuffer.put(lsb);
        headerBuffer.flip();
        int messageCrc = headerBuffer.getInt();
        // The accumulator is fed the three header bytes, then every payload byte in wire order,
        // matching the coverage in the class comment.
        final ChecksumAccumulator crcProvider = new ChecksumAccumulator();
        byte protocolVersion = bytesForDecoding.get();
        crcProvider.update(protocolVersion);
        byte pduType = bytesForDecoding.get();
        crcProvider.update(pduType);
        byte protocolType = bytesForDecoding.get();
        crcProvider.update(protocolType);
        // What remains after the header is the payload.
        int length = bytesForDecoding.limit() - bytesForDecoding.position();
        byte[] payload = new byte[length];
        int pos = 0;
        while (bytesForDecoding.hasRemaining()) {
            byte cached = bytesForDecoding.get();
            crcProvider.update(cached);
            payload[pos++] = cached;
        }
        int calculatedCrc = crcProvider.value;
        StringBuilder debugData = new StringBuilder();
        debugData.append("decoded a message with a payload of ").
                append(length).
                append(" bytes, calculdated crc = '").
                append(calculatedCrc).
                append("'").
                append(", expected crc = '").
                append(messageCrc).
                append("'").
                append(", protocol version '").
                append(protocolVersion).
                append("'").
                append(", PDU type '").
                append(pduType).
                append("'").
                append(", protocol type '").
                append(protocolType).
                append("'");
        // A mismatch throws a plain Exception, not an IOException, so handlers that catch only
        // IOException let it through.
        if (calculatedCrc != messageCrc)
            throw new Exception("received message with bad CRC (expected = '" + messageCrc + "', calculated = '" + calculatedCrc + "'), reinitializing connection...");
        return new Frame(protocolVersion, pduType, protocolType, payload);
    }

    /**
     * Reads the first four payload bytes as a little-endian int, so 01 00 00 00 gives 1. A payload
     * shorter than four bytes throws ArrayIndexOutOfBoundsException.
     */
    public static int payloadToInt(Frame data) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.put(data.payload[3]);
        buffer.put(data.payload[2]);
        buffer.put(data.payload[1]);
        buffer.put(data.payload[0]);
        buffer.flip();
        return buffer.getInt(); }

    /**
     * Same value the constructor stores in bufferSize.
     */
    public static int defaultBufferSize() {
        return 4096;
    }

    /**
     * A non-static inner class, so each Frame is created through a decoder and holds a reference
     * to it. The header bytes widen to int with sign extension, so 0xF0 is stored as -16.
     */
    public final class Frame {
        public final int protocolVersion;
        public final int pduType;
        public final int protocolType;
        public final byte[] payload;

        public Frame(int protocolVersion, int pduType, int protocolType, byte[] payload) {
            this.protocolVersion = protocolVersion;
            this.pduType = pduType;
            this.protocolType = protocolType;
            this.payload = payload;
        }
    }
}
