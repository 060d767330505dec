/*
 * Converts a DrivingEventSummary into a gzip-compressed fixed binary layout and back into a
 * DrivingEventSummary.Builder. serialize writes the fields in a fixed order with DataOutputStream,
 * then compress gzips the bytes. deserialize runs decompress and reads the fields back in the same
 * order. No length or version header is written, so the write and read sequences alone define the
 * layout and must be changed together. Each failure is logged and returns null.
 */
package com.obsatro.concord.data;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Encoder and decoder for serializing/deserializing the driving data
 * to/from a byte array.
 */
public class DrivingDataCodec {
    /**
     * Log tag used by every error message in this class.
     */
    private static final String TAG = "com.obsatro.concord.data.g";

    /**
     * Serialises the whole DrivingEventSummary to byte array.
     */
    public static byte[] serialize(DrivingEventSummary d) {

        // Uncompressed layout is 560 bytes: two bytes and a short (4 bytes), 14 longs (112), 100
        // band ints (400) and 11 trailing ints (44).
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.reset();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // A null field is written as 0, so it reads back as 0, not null. writeByte keeps only
            // the low 8 bits and readByte is signed, so only -128..127 round-trips; 200 comes back
            // as -56.
            dos.writeByte(d.metric3 == null ? 0 : d.metric3);

            dos.writeByte(d.metric2 == null ? 0 : d.metric2);

            // Only -32768..32767 survives the short encoding.
            dos.writeShort(d.metric1 == null ? 0 : d.metric1);

            // firstNonNull substitutes 0 for a null field; the fallback is never null, so the call
            // cannot throw.
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric8, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric5, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric6, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric4, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric9, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric10, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric11, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric12, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric7, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric14, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric15, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric13, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric16, 0));
            dos.writeLong(com.google.common.base.MoreObjects.firstNonNull(d.metric17, 0));

            // Keys 0 to 18 are written in ascending order, 19 ints per map. A missing key writes
            // 0, but the map itself must not be null.
            for (int i = 0; i <= 18; i++) { dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.bandMap2.get(i), 0)); }

            for (int i = 0; i <= 18; i++) { dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.bandMap4.get(i), 0)); }

            for (int i = 0; i <= 18; i++) { dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.bandMap5.get(i), 0)); }

            for (int i = 0; i <= 18; i++) { dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.bandMap3.get(i), 0)); }

            // bandMap1 is wider, with 24 entries for keys 0 to 23.
            for (int i = 0; i <= 23; i++) { dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.bandMap1.get(i), 0)); }

            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric18, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric19, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric20, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric21, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric22, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric23, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric24, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric25, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric26, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric27, 0));
            dos.writeInt(com.google.common.base.MoreObjects.firstNonNull(d.metric28, 0));
            // Closing flushes the DataOutputStream, so toByteArray sees every written byte.
            dos.close();

            byte[] data = bos.toByteArray();
            bos.close();

            // compress returns null when it fails, and that null is passed on to the caller.
            return compress(data);
        } catch (IOException e) {
            Log.e(TAG, "Cannot serialize driving data.");
        }
        return null;
    }

    /**
     * Deserialises the byte array back to a {@link DrivingEventSummary.Builder}.
     */
    public static DrivingEventSummary.Builder deserialize(byte[] in) {
        in = decompress(in);
        // Null means the input could not be inflated as gzip.
        if (in == null) {
            return null;
        }
        // Reads must follow the order used by serialize exactly. Input shorter than the 560-byte
        // layout raises an EOFException, which the catch below turns into null.
        DrivingEventSummary.Builder b = new DrivingEventSummary.Builder();
        ByteArrayInputStream bis = new ByteArrayInputStream(in);
        DataInputStream dis = new DataInputStream(bis);
        try {
            b.metric3 = toInteger(dis.readByte());
            b.metric2 = toInteger(dis.readByte());

            b.metric1 = toInteger(dis.readShort());

            // toInteger narrows each long with intValue, keeping only its low 32 bits.
            b.metric8 = toInteger(dis.readLong());
            b.metric5 = toInteger(dis.readLong());
            b.metric6 = toInteger(dis.readLong());
            b.metric4 = toInteger(dis.readLong());
            b.metric9 = toInteger(dis.readLong());
            b.metric10 = toInteger(dis.readLong());
            b.metric11 = toInteger(dis.readLong());
            b.metric12 = toInteger(dis.readLong());
            b.metric7 = toInteger(dis.readLong());
            b.metric14 = toInteger(dis.readLong());
            b.metric15 = toInteger(dis.readLong());
            b.metric13 = toInteger(dis.readLong());
            b.metric16 = toInteger(dis.readLong());
            b.metric17 = toInteger(dis.readLong());

            // Every key from 0 to 18 is filled, or 0 to 23 for bandMap1, so keys that were absent
            // at serialization come back as explicit 0 entries.
            Map<Integer, Integer> m = new HashMap<>();
            for (int i = 0; i <= 18; i++) { m.put(i, dis.readInt()); }

            b.bandMap2 = m;
            // Each band gets a new map, because the builder keeps a reference to the previous one.
            m = new HashMap<>();
            for (int i = 0; i <= 18; i++) { m.put(i, dis.readInt()); }

            b.bandMap4 = m;
            m = new HashMap<>();
            for (int i = 0; i <= 18; i++) { m.put(i, dis.readInt()); }

            b.bandMap5 = m;
            m = new HashMap<>();
            for (int i = 0; i <= 18; i++) { m.put(i, dis.readInt()); }

            b.bandMap3 = m;
            m = new HashMap<>();
            for (int i = 0; i <= 23; i++) { m.put(i, dis.readInt()); }

            b.bandMap1 = m;
            //read ints.
            b.metric18 = dis.readInt();
            b.metric19 = dis.readInt();
            b.metric20 = dis.readInt();
            b.metric21 = dis.readInt();
            b.metric22 = dis.readInt();
            b.metric23 = dis.readInt();
            b.metric24 = dis.readInt();
            b.metric25 = dis.readInt();
            b.metric26 = dis.readInt();
            b.metric27 = dis.readInt();
            b.metric28 = dis.readInt();
            dis.close();
            return b;
        } catch (IOException e) {
            Log.e(TAG, "Error on deserializing datagrams.", e);
        }
        return null;
    }

    /** Decompresses input in.
     * @param in to be decompressed
     * @return decompressed result
     */
    private static byte[] decompress(byte[] in) {
        ByteArrayInputStream bis = new ByteArrayInputStream(in);
        try {
            GZIPInputStream gzip = new GZIPInputStream(bis);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole stream is inflated into memory through an 8129-byte buffer until read
            // returns -1. Non-gzip or truncated input raises an IOException and yields null.
            byte[] buf = new byte[8129];
            int len;
            while ((len = gzip.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            byte[] decompressed = bos.toByteArray();
            gzip.close();
            bos.close();
            return decompressed;
        } catch (IOException e) {
            Log.e(TAG, "Error on decompressing data ", e);
        }
        return null;
    }

    /**
     * Compresses in.
     *
     * @param in
     *            to be compressed
     * @return compressed in.
     */
    private static byte[] compress(byte[] in) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(in);
            // finish writes the gzip trailer, and the stream is closed before toByteArray, so the
            // returned bytes form a complete gzip member.
            gzip.finish();
            gzip.close();
            byte[] compressed = bos.toByteArray();
            return compressed;
        } catch (IOException e) {
            Log.e(TAG, "Error compressing driving data.");
        }
        return null;
    }

    /**
     * Accepts null. intValue truncates wider values; for example, the long 4294967297 becomes 1.
     */
    private static Integer toInteger(Number val) {
        return val != null ? val.intValue() : null;
    }
}
