/*
 * Represents one recorded point of a track as an immutable protobuf message handled by the Wire
 * runtime: four required values (latitude, longitude, distance and a time in milliseconds), two
 * repeated lists of nested messages and five optional GPS doubles. Instances come from the nested
 * Builder, which refuses to build without the required values, or from the constructors directly.
 * The private adapter turns a message into wire bytes and back. Decoding fills a Builder tag by
 * tag and ends in build(), so bytes that lack a required tag fail to decode. Unknown tags are kept
 * and written back on encode, while redact drops them.
 */
package com.obsatro.concord.tracking.model.proto;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;
import java.util.List;

public final class ProtoBufTrackEntry extends Message<ProtoBufTrackEntry, ProtoBufTrackEntry.Builder> {
    /**
     * The one adapter every instance hands to its superclass. The nested field annotations name
     * their adapters by the "Class#ADAPTER" strings below, so renaming an ADAPTER field means
     * updating those strings.
     */
    public static final ProtoAdapter<ProtoBufTrackEntry> ADAPTER = new ProtoAdapter_ProtoBufTrackEntry();

    private static final long serialVersionUID = 0L;

    public static final Double DEFAULT_LATITUDE = 0.0;

    public static final Double DEFAULT_LONGITUDE = 0.0;

    public static final Integer DEFAULT_DISTANCE = 0;

    public static final Long DEFAULT_DATEINMILLIS = 0L;

    public static final Double DEFAULT_GPSALTITUDE = 0.0;

    public static final Double DEFAULT_GPSHORIZONTALACCURACY = 0.0;

    public static final Double DEFAULT_GPSVERTICALACCURACY = 0.0;

    public static final Double DEFAULT_GPSCOURSE = 0.0;

    public static final Double DEFAULT_GPSSPEED = 0.0;

    /**
     * Tags 1 to 4 are required: build() throws if any is null, and encode writes them without a
     * null check.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", label = WireField.Label.REQUIRED)
    public final Double latitude;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", label = WireField.Label.REQUIRED)
    public final Double longitude;

    /**
     * Encoded as UINT32 but held in a signed Integer, so a wire value of 3000000000 decodes as
     * -1294967296 in Java, and encode turns that negative value back into the same wire value.
     */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.REQUIRED)
    public final Integer distance;

    /**
     * UINT64 in a signed Long: wire values above Long.MAX_VALUE read back as negative numbers.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#UINT64", label = WireField.Label.REQUIRED)
    public final Long dateInMillis;

    /**
     * Repeated tag 5: each occurrence on the wire adds one element, in wire order. An empty list
     * writes nothing.
     */
    @WireField(tag = 5, adapter = "com.obsatro.concord.tracking.model.proto.ProtoBufObdChunk#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ProtoBufObdChunk> obdChunks;

    @WireField(tag = 6, adapter = "com.obsatro.concord.tracking.model.proto.ProtoBufDrivingEvent#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ProtoBufDrivingEvent> drivingEvents;

    /**
     * Optional fields use tags 20 to 24, whose keys need two bytes. For tag 20 the key is (20 <<
     * 3) | 1 = 161, above 127, so the field costs 2 + 8 = 10 bytes, against 9 bytes for tag 1. A
     * null here means absent and is skipped by encode, equals, hashCode and toString alike.
     */
    @WireField(
            tag = 20, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double gpsAltitude;

    @WireField(
            tag = 21, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double gpsHorizontalAccuracy;

    @WireField(
            tag = 22, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double gpsVerticalAccuracy;

    @WireField(
            tag = 23, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double gpsCourse;

    @WireField(
            tag = 24, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double gpsSpeed;

    public ProtoBufTrackEntry(Double latitude, Double longitude,
                              Integer distance, Long dateInMillis,
                              List<ProtoBufObdChunk> obdChunks,
                              List<ProtoBufDrivingEvent> drivingEvents,
                              Double gpsAltitude,
                              Double gpsHorizontalAccuracy,
                              Double gpsVerticalAccuracy,
                              Double gpsCourse, Double gpsSpeed) {
        // Delegates with ByteString.EMPTY, so a message built this way carries no unknown fields
        // and encodes only the named ones.
        this(latitude, longitude, distance, dateInMillis, obdChunks, drivingEvents, gpsAltitude,
                gpsHorizontalAccuracy, gpsVerticalAccuracy, gpsCourse, gpsSpeed, ByteString.EMPTY);
    }

    public ProtoBufTrackEntry(Double latitude, Double longitude,
                              Integer distance, Long dateInMillis,
                              List<ProtoBufObdChunk> obdChunks,
                              List<ProtoBufDrivingEvent> drivingEvents,
                              Double gpsAltitude,
                              Double gpsHorizontalAccuracy,
                              Double gpsVerticalAccuracy,
                              Double gpsCourse, Double gpsSpeed, ByteString unknownFields) {
        // Storing unknownFields in the superclass is what lets encode write back the tags that
        // decode did not recognise.
        super(ADAPTER, unknownFields);
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.dateInMillis = dateInMillis;
        // The stored lists are immutable copies, so later changes to the caller's lists, or to a
        // Builder's lists, never reach a built message.
        this.obdChunks = com.squareup.wire.internal.Internal.immutableCopyOf("obdChunks", obdChunks);
        this.drivingEvents = com.squareup.wire.internal.Internal.immutableCopyOf("drivingEvents", drivingEvents);
        this.gpsAltitude = gpsAltitude;
        this.gpsHorizontalAccuracy = gpsHorizontalAccuracy;
        this.gpsVerticalAccuracy = gpsVerticalAccuracy;
        this.gpsCourse = gpsCourse;
        this.gpsSpeed = gpsSpeed;
    }

    @Override
    public final Builder newBuilder() {
        // Copies every field, unknown fields included, so build() on an unchanged builder gives a
        // message equal to this one.
        final Builder builder = new Builder();
        builder.latitude = this.latitude;
        builder.longitude = this.longitude;
        builder.distance = this.distance;
        builder.dateInMillis = this.dateInMillis;
        // redact and decode change these builder lists in place, so they are taken through
        // Internal.copyOf rather than shared with this message's immutable lists.
        builder.obdChunks = com.squareup.wire.internal.Internal.copyOf("obdChunks", this.obdChunks);
        builder.drivingEvents = com.squareup.wire.internal.Internal.copyOf("drivingEvents", this.drivingEvents);
        builder.gpsAltitude = this.gpsAltitude;
        builder.gpsHorizontalAccuracy = this.gpsHorizontalAccuracy;
        builder.gpsVerticalAccuracy = this.gpsVerticalAccuracy;
        builder.gpsCourse = this.gpsCourse;
        builder.gpsSpeed = this.gpsSpeed;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        // Unknown fields take part in equality. Two entries with the same named values but
        // different preserved unknown tags are not equal.
        if (other == this) return true;
        if (!(other instanceof ProtoBufTrackEntry)) return false;
        final ProtoBufTrackEntry o = (ProtoBufTrackEntry) other;
        return this.unknownFields().equals(o.unknownFields())
                && this.latitude.equals(o.latitude)
                && this.longitude.equals(o.longitude)
                && this.distance.equals(o.distance)
                && this.dateInMillis.equals(o.dateInMillis)
                && this.obdChunks.equals(o.obdChunks)
                && this.drivingEvents.equals(o.drivingEvents)
                && com.squareup.wire.internal.Internal.equals(this.gpsAltitude, o.gpsAltitude)
                && com.squareup.wire.internal.Internal.equals(this.gpsHorizontalAccuracy, o.gpsHorizontalAccuracy)
                && com.squareup.wire.internal.Internal.equals(this.gpsVerticalAccuracy, o.gpsVerticalAccuracy)
                && com.squareup.wire.internal.Internal.equals(this.gpsCourse, o.gpsCourse)
                && com.squareup.wire.internal.Internal.equals(this.gpsSpeed, o.gpsSpeed);
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the hashCode field inherited from Message, which is safe because
        // every field is final. A hash that works out to 0 cannot be told apart from "not yet
        // computed", so it is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Fields are folded in with the multiplier 37 in declaration order, and a null
            // optional field counts as 0. This keeps the hash consistent with equals.
            result = result * 37 + latitude.hashCode();
            result = result * 37 + longitude.hashCode();
            result = result * 37 + distance.hashCode();
            result = result * 37 + dateInMillis.hashCode();
            result = result * 37 + obdChunks.hashCode();
            result = result * 37 + drivingEvents.hashCode();
            result = result * 37 + (gpsAltitude != null ? gpsAltitude.hashCode() : 0);
            result = result * 37 + (gpsHorizontalAccuracy != null ? gpsHorizontalAccuracy.hashCode() : 0);
            result = result * 37 + (gpsVerticalAccuracy != null ? gpsVerticalAccuracy.hashCode() : 0);
            result = result * 37 + (gpsCourse != null ? gpsCourse.hashCode() : 0);
            result = result * 37 + (gpsSpeed != null ? gpsSpeed.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        // Every part is prefixed with ", ", and the first prefix is later replaced by the class
        // name. Because latitude is always appended first, that prefix is always there.
        final StringBuilder builder = new StringBuilder();
        builder.append(", latitude=");
        builder.append(latitude);
        builder.append(", longitude=");
        builder.append(longitude);
        builder.append(", distance=");
        builder.append(distance);
        builder.append(", dateInMillis=");
        builder.append(dateInMillis);
        // Empty lists and null optional fields are left out, so only present values are shown.
        if (!obdChunks.isEmpty()) {
            builder.append(", obdChunks=");
            builder.append(obdChunks);
        }
        if (!drivingEvents.isEmpty()) {
            builder.append(", drivingEvents=");
            builder.append(drivingEvents);
        }
        if (gpsAltitude != null) {
            builder.append(", gpsAltitude=");
            builder.append(gpsAltitude);
        }
        if (gpsHorizontalAccuracy != null) {
            builder.append(", gpsHorizontalAccuracy=");
            builder.append(gpsHorizontalAccuracy);
        }
        if (gpsVerticalAccuracy != null) {
            builder.append(", gpsVerticalAccuracy=");
            builder.append(gpsVerticalAccuracy);
        }
        if (gpsCourse != null) {
            builder.append(", gpsCourse=");
            builder.append(gpsCourse);
        }
        if (gpsSpeed != null) {
            builder.append(", gpsSpeed=");
            builder.append(gpsSpeed);
        }
        // Swaps the leading ", " for "ProtoBufTrackEntry{". With latitude 1.0, longitude 2.0,
        // distance 5 and dateInMillis 100, and nothing else set, the result is
        // "ProtoBufTrackEntry{latitude=1.0, longitude=2.0, distance=5, dateInMillis=100}".
        return builder.replace(0, 2, "ProtoBufTrackEntry{").append('}').toString();
    }

    /**
     * A mutable, unsynchronised accumulator whose public fields are written by the setters and
     * also directly by decode and redact. A builder should stay with one thread until build().
     */
    public static final class Builder
            extends Message
            .Builder<ProtoBufTrackEntry, Builder> {

        public Double latitude;

        public Double longitude;

        public Integer distance;

        public Long dateInMillis;

        public List<ProtoBufObdChunk> obdChunks;

        public List<ProtoBufDrivingEvent> drivingEvents;

        public Double gpsAltitude;

        public Double gpsHorizontalAccuracy;

        public Double gpsVerticalAccuracy;

        public Double gpsCourse;

        public Double gpsSpeed;

        public Builder() {
            // The lists start empty and mutable because decode appends to builder.obdChunks and
            // builder.drivingEvents directly instead of going through the setters.
            obdChunks = com.squareup.wire.internal.Internal.newMutableList();
            drivingEvents = com.squareup.wire.internal.Internal.newMutableList();
        }

        public final Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public final Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public final Builder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        public final Builder dateInMillis(Long dateInMillis) {
            this.dateInMillis = dateInMillis;
            return this;
        }

        /**
         * Replaces the whole list rather than adding to it. Its elements are checked before the
         * list is stored.
         */
        public final Builder obdChunks(List<ProtoBufObdChunk> obdChunks) {
            com.squareup.wire.internal.Internal.checkElementsNotNull(obdChunks);
            this.obdChunks = obdChunks;
            return this;
        }

        public final Builder drivingEvents(List<ProtoBufDrivingEvent> drivingEvents) {
            com.squareup.wire.internal.Internal.checkElementsNotNull(drivingEvents);
            this.drivingEvents = drivingEvents;
            return this;
        }

        public final Builder gpsAltitude(Double gpsAltitude) {
            this.gpsAltitude = gpsAltitude;
            return this;
        }

        public final Builder gpsHorizontalAccuracy(Double gpsHorizontalAccuracy) {
            this.gpsHorizontalAccuracy = gpsHorizontalAccuracy;
            return this;
        }

        public final Builder gpsVerticalAccuracy(Double gpsVerticalAccuracy) {
            this.gpsVerticalAccuracy = gpsVerticalAccuracy;
            return this;
        }

        public final Builder gpsCourse(Double gpsCourse) {
            this.gpsCourse = gpsCourse;
            return this;
        }

        public final Builder gpsSpeed(Double gpsSpeed) {
            this.gpsSpeed = gpsSpeed;
            return this;
        }

        @Override
        public final ProtoBufTrackEntry build() {
            // Only the four required fields are checked. The lists and the optional doubles may be
            // left unset.
            if (latitude == null
                    || longitude == null
                    || distance == null
                    || dateInMillis == null) {
                // The thrown exception names the fields that are still null, for example only
                // "distance" when the other three are set.
                throw com.squareup.wire.internal.Internal.missingRequiredFields(
                        latitude, "latitude",
                        longitude, "longitude",
                        distance, "distance",
                        dateInMillis, "dateInMillis");
            }
            // buildUnknownFields() passes along the unknown tags collected by addUnknownField or
            // addUnknownFields.
            return new ProtoBufTrackEntry(latitude, longitude, distance,
                    dateInMillis, obdChunks, drivingEvents, gpsAltitude,
                    gpsHorizontalAccuracy, gpsVerticalAccuracy, gpsCourse,
                    gpsSpeed, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ProtoBufTrackEntry
            extends ProtoAdapter<ProtoBufTrackEntry> {
        ProtoAdapter_ProtoBufTrackEntry() {
            // LENGTH_DELIMITED: when this message is nested inside another, its bytes are written
            // behind a length prefix taken from encodedSize.
            super(com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
                    ProtoBufTrackEntry.class);
        }

        @Override
        public final int encodedSize(ProtoBufTrackEntry value) {
            // Must cover exactly what encode writes, using the same tags and the same null checks,
            // plus the unknown-field bytes. A field added to one method but not the other gives a
            // wrong length prefix.
            return ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.latitude)
                    + ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.longitude)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.distance)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.dateInMillis)
                    + ProtoBufObdChunk.ADAPTER.asRepeated().encodedSizeWithTag(5, value.obdChunks)
                    + ProtoBufDrivingEvent.ADAPTER.asRepeated().encodedSizeWithTag(6, value.drivingEvents)
                    + (value.gpsAltitude != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(20, value.gpsAltitude) : 0)
                    + (value.gpsHorizontalAccuracy != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(21, value.gpsHorizontalAccuracy) : 0)
                    + (value.gpsVerticalAccuracy != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(22, value.gpsVerticalAccuracy) : 0)
                    + (value.gpsCourse != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(23, value.gpsCourse) : 0)
                    + (value.gpsSpeed != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(24, value.gpsSpeed) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public final void encode(ProtoWriter writer, ProtoBufTrackEntry value)
                throws IOException {
            // Fields are written in tag order, with unknown fields last. The required fields are
            // written unconditionally, so the message must have them set.
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.latitude);
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.longitude);
            ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.distance);
            ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.dateInMillis);
            ProtoBufObdChunk.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.obdChunks);
            ProtoBufDrivingEvent.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.drivingEvents);
            // Optional fields are written only when they are non-null. An explicit 0.0 is still
            // written, so it reads back as 0.0 and not as absent.
            if (value.gpsAltitude != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 20, value.gpsAltitude);
            }
            if (value.gpsHorizontalAccuracy != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 21, value.gpsHorizontalAccuracy);
            }
            if (value.gpsVerticalAccuracy != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 22, value.gpsVerticalAccuracy);
            }
            if (value.gpsCourse != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 23, value.gpsCourse);
            }
            if (value.gpsSpeed != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 24, value.gpsSpeed);
            }
            // Unknown fields are copied out raw, so unrecognised tags survive a decode followed by
            // an encode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public final ProtoBufTrackEntry decode(com.squareup.wire.ProtoReader reader)
                throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage must be paired with the same token. nextTag() returns -1
            // at the end of this message's bytes, not at the end of the whole stream.
            final long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        // If a scalar tag appears twice, each setter call overwrites the previous
                        // value, so the last value read wins.
                        builder.latitude(ProtoAdapter.DOUBLE.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.longitude(ProtoAdapter.DOUBLE.decode(reader));
                        break;
                    }
                    case 3: {
                        builder.distance(ProtoAdapter.UINT32.decode(reader));
                        break;
                    }
                    case 4: {
                        builder.dateInMillis(ProtoAdapter.UINT64.decode(reader));
                        break;
                    }
                    case 5: {
                        // Repeated tags append, so interleaved tag 5 and tag 6 entries each keep
                        // their own order.
                        builder.obdChunks.add(ProtoBufObdChunk.ADAPTER.decode(reader));
                        break;
                    }
                    case 6: {
                        builder.drivingEvents.add(ProtoBufDrivingEvent.ADAPTER.decode(reader));
                        break;
                    }
                    case 20: {
                        builder.gpsAltitude(ProtoAdapter.DOUBLE.decode(reader));
                        break;
                    }
                    case 21: {
                        builder.gpsHorizontalAccuracy(ProtoAdapter.DOUBLE.decode(reader));
                        break;
                    }
                    case 22: {
                        builder.gpsVerticalAccuracy(ProtoAdapter.DOUBLE.decode(reader));
                        break;
                    }
                    case 23: {
                        builder.gpsCourse(ProtoAdapter.DOUBLE.decode(reader));
                        break;
                    }
                    case 24: {
                        builder.gpsSpeed(ProtoAdapter.DOUBLE.decode(reader));
                        break;
                    }
                    default: {
                        // Any other tag is read with the raw adapter for its wire encoding and
                        // kept as an unknown field rather than skipped.
                        com.squareup.wire.FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                    }
                }
            }
            reader.endMessage(token);
            // build() makes decode fail when a required tag was never seen, so a decode never
            // yields an entry with null required fields.
            return builder.build();
        }

        @Override
        public final ProtoBufTrackEntry redact(ProtoBufTrackEntry value) {
            // Works on a builder copy so the value passed in is left unchanged.
            Builder builder = value.newBuilder();
            // Each nested chunk and driving event is replaced in the builder's list by its own
            // adapter's redacted form. No scalar field here is redacted.
            com.squareup.wire.internal.Internal.redactElements(builder.obdChunks, ProtoBufObdChunk.ADAPTER);
            com.squareup.wire.internal.Internal.redactElements(builder.drivingEvents, ProtoBufDrivingEvent.ADAPTER);
            // Unknown fields are dropped because redact cannot tell what they hold.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
