/*
 * Wire-based protobuf message pairing a required unsigned 32-bit band (tag 1) with a required
 * unsigned 64-bit value (tag 2). Builder.build() refuses to create a message unless both are set.
 * The nested adapter converts messages to and from bytes and carries unrecognised fields through
 * unchanged. Because both fields are required, decoding bytes that lack either tag fails in
 * build() rather than yielding defaults.
 */
package com.obsatro.concord.tracking.model.proto;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

/**
 * Proto buffer message for real-time datagram values
 */
public final class ProtoBufRealTimeDatagram extends Message<ProtoBufRealTimeDatagram, ProtoBufRealTimeDatagram.Builder> {
  public static final ProtoAdapter<ProtoBufRealTimeDatagram> ADAPTER = new ProtoAdapter_ProtoBufRealTimeDatagram();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_BAND = 0;

  public static final Long DEFAULT_VALUE = 0L;

  /**
   * Unsigned on the wire but held in a signed Integer, so values above Integer.MAX_VALUE appear
   * negative.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer band;

  /**
   * Unsigned 64-bit on the wire but held in a signed Long, so values above Long.MAX_VALUE read
   * back as negative numbers.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long value;

  public ProtoBufRealTimeDatagram(Integer band, Long value) {
    this(band, value, ByteString.EMPTY);
  }

  public ProtoBufRealTimeDatagram(Integer band, Long value, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.band = band;
    this.value = value;
  }

  @Override
  public final Builder newBuilder() {
    Builder builder = new Builder();
    builder.band = band;
    builder.value = value;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProtoBufRealTimeDatagram)) return false;
    ProtoBufRealTimeDatagram o = (ProtoBufRealTimeDatagram) other;
    // Calls equals on band and value directly, so both must be non-null, as Builder.build()
    // guarantees.
    return unknownFields().equals(o.unknownFields())
        && band.equals(o.band)
        && value.equals(o.value);
  }

  @Override
  public final int hashCode() {
    // Cached in the superclass field, with 0 meaning not yet computed.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + band.hashCode();
      result = result * 37 + value.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", band=").append(band);
    builder.append(", value=").append(value);
    // The leading comma and space of the first part are swapped for the prefix, giving e.g.
    // ProtoBufRealTimeDatagram{band=2, value=40}.
    return builder.replace(0, 2, "ProtoBufRealTimeDatagram{").append('}').toString();
  }

  private static final class ProtoAdapter_ProtoBufRealTimeDatagram extends ProtoAdapter<ProtoBufRealTimeDatagram> {
    ProtoAdapter_ProtoBufRealTimeDatagram() {
      super(com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, ProtoBufRealTimeDatagram.class);
    }

    @Override
    public final int encodedSize(ProtoBufRealTimeDatagram value) {
      // Both fields are counted every time since they are required; this total must equal the
      // bytes that encode writes.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.band)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.value)
          + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, ProtoBufRealTimeDatagram value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.band);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.value);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public final ProtoBufRealTimeDatagram decode(
        com.squareup.wire.ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      int tag;
      // Loops until nextTag signals the end of this message; a repeated tag overwrites the earlier
      // value.
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: builder.band(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.value(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Unknown tags are decoded raw using their own wire encoding and stored, so encode
            // writes them back.
            com.squareup.wire.FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public final ProtoBufRealTimeDatagram redact(ProtoBufRealTimeDatagram value) {
      // Strips unknown fields but keeps band and value.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<ProtoBufRealTimeDatagram, Builder> {
    public Integer band;

    public Long value;

    public Builder() {
    }

    public final Builder band(Integer band) {
      this.band = band;
      return this;
    }

    public final Builder value(Long value) {
      this.value = value;
      return this;
    }

    @Override
    public final ProtoBufRealTimeDatagram build() {
      if (band == null
          || value == null) {
        // The thrown exception names whichever of band and value is missing.
        throw com.squareup.wire.internal.Internal.missingRequiredFields(band, "band", value, "value");
      }
      return new ProtoBufRealTimeDatagram(band, value, super.buildUnknownFields());
    }
  }
}
