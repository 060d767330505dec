package com.obsatro.business.ubi.core;

import static org.junit.Assert.*;

import com.obsatro.business.commons.storage.ChecksumAccumulator;

import java.io.ByteArrayInputStream;

import org.junit.Test;

// SLIP frames from the dongle are checked against their CRC.
public class SlipFrameDecoderTest {

    /** END, CRC (low byte first), version 1, PDU type 1 (data), protocol 2 (Kaki), payload, END. */
    private static byte[] frame(byte[] payload, int crcError) {
        ChecksumAccumulator crc = new ChecksumAccumulator();
        byte[] frame = new byte[payload.length + 7];
        frame[3] = 1;
        frame[4] = 1;
        frame[5] = 2;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        for (int i = 3; i < frame.length - 1; i++) {
            crc.add(frame[i]);
        }
        int value = crc.value ^ crcError;
        frame[0] = frame[frame.length - 1] = SlipFrameDecoder.SLIP_END;
        frame[1] = (byte) value;
        frame[2] = (byte) (value >> 8);
        return frame;
    }

    @Test public void frameWithBadChecksumIsRefused() throws Exception {
        byte[] payload = {0x1b, 0x11, 0x42, 0x07};
        SlipFrameDecoder.Frame good = new SlipFrameDecoder().readFrame(new ByteArrayInputStream(frame(payload, 0)));
        assertArrayEquals(payload, good.payload);
        try {
            new SlipFrameDecoder().readFrame(new ByteArrayInputStream(frame(payload, 0x0100)));
            fail("frame with bad CRC accepted");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("bad CRC"));
        }
    }
}
