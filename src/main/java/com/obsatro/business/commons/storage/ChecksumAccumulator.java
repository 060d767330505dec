package com.obsatro.business.commons.storage;

/**
 * CRC-16 (CCITT, polynomial 0x1021, start value 0xFFFF) accumulated byte by byte; {@link #value}
 * holds the checksum of all bytes added so far.
 */
public final class ChecksumAccumulator {

    public int value = 0xFFFF;

    public void add(final byte b) {
        value ^= (b & 0xFF) << 8;
        for (int i = 0; i < 8; i++) {
            value = (value & 0x8000) != 0 ? ((value << 1) ^ 0x1021) & 0xFFFF : (value << 1) & 0xFFFF;
        }
    }

    public void update(final byte b) {
        add(b);
    }
}
