/*
 * Wire-based protobuf message for one driving event, with three fields: a required event type (tag
 * 1), a required unsigned band (tag 2) and an optional unsigned 64-bit receiving time (tag 3).
 * Messages are made through Builder, whose build() rejects a missing type or band. The nested
 * adapter writes and reads the wire format and keeps unrecognised fields in unknownFields, so they
 * are written back on encode. equals and hashCode take those unknown fields into account.
 */
package com.obsatro.concord.tracking.model.proto;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;

import java.io.IOException;

/**
 * Proto buffer message for driving event values
 */
public final class ProtoBufDrivingEvent extends Message<ProtoBufDrivingEvent, ProtoBufDrivingEvent.Builder> {
  /**
   * Shared adapter that both constructors hand to the Message superclass; Wire uses it to encode
   * and decode this type.
   */
  public static final ProtoAdapter<ProtoBufDrivingEvent> ADAPTER = new ProtoAdapter_ProtoBufDrivingEvent();

  private static final long serialVersionUID = 0L;

  public static final Type DEFAULT_TYPE = Type.SPEED_UP;

  public static final Integer DEFAULT_BAND = 0;

  public static final Long DEFAULT_RECEIVINGTIME = 0L;

  @WireField(
      tag = 1,
      adapter = "com.obsatro.concord.tracking.model.proto.ProtoBufDrivingEvent$Type#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final Type type;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer band;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long receivingTime;

  public ProtoBufDrivingEvent(Type type, Integer band, Long receivingTime) {
    this(type, band, receivingTime, ByteString.EMPTY);
  }

  public ProtoBufDrivingEvent(Type type, Integer band, Long receivingTime, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.type = type;
    this.band = band;
    this.receivingTime = receivingTime;
  }

  /**
   * Copies all three fields and the unknown fields, so calling build() on the result reproduces an
   * equal message.
   */
  @Override
  public final Builder newBuilder() {
    Builder builder = new Builder();
    builder.type = type;
    builder.band = band;
    builder.receivingTime = receivingTime;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProtoBufDrivingEvent)) return false;
    ProtoBufDrivingEvent o = (ProtoBufDrivingEvent) other;
    // Compares type and band with equals, relying on them being non-null as Builder.build()
    // ensures; receivingTime is compared in a null-safe way.
    return unknownFields().equals(o.unknownFields())
        && type.equals(o.type)
        && band.equals(o.band)
        && com.squareup.wire.internal.Internal.equals(receivingTime, o.receivingTime);
  }

  @Override
  public final int hashCode() {
    // The hash is cached in the superclass field hashCode, where 0 means not yet computed, so a
    // result that really is 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + type.hashCode();
      result = result * 37 + band.hashCode();
      result = result * 37 + (receivingTime != null ? receivingTime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", type=").append(type);
    builder.append(", band=").append(band);
    if (receivingTime != null) builder.append(", receivingTime=").append(receivingTime);
    // Each part is appended with a leading comma and space, then the first two characters are
    // replaced by the class prefix, e.g. ProtoBufDrivingEvent{type=BRAKING, band=3}.
    return builder.replace(0, 2, "ProtoBufDrivingEvent{").append('}').toString();
  }

  /**
   * Wire numbers of the event types; getValue returns the number written for each constant.
   */
  public enum Type implements WireEnum {
    SPEED_UP(0),

    BRAKING(1),

    CORNERING_LEFT(2),

    CORNERING_RIGHT(3),

    IDLING(4);

    public static final ProtoAdapter<Type> ADAPTER = ProtoAdapter.newEnumAdapter(Type.class);

    private final int value;

    Type(int value) {
      this.value = value;
    }

    /**
     * Return the constant for {@code value} or null.
     */
    public static Type fromValue(int value) {
      switch (value) {
        case 0: return SPEED_UP;
        case 1: return BRAKING;
        case 2: return CORNERING_LEFT;
        case 3: return CORNERING_RIGHT;
        case 4: return IDLING;
        default: return null;
      }
    }

    @Override
    public final int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<ProtoBufDrivingEvent, Builder> {
    public Type type;

    public Integer band;

    public Long receivingTime;

    public Builder() {
    }

    public final Builder type(Type type) {
      this.type = type;
      return this;
    }

    public final Builder band(Integer band) {
      this.band = band;
      return this;
    }

    public final Builder receivingTime(Long receivingTime) {
      this.receivingTime = receivingTime;
      return this;
    }

    @Override
    public final ProtoBufDrivingEvent build() {
      // Both type and band must be set; receivingTime may stay null and is then left out when
      // encoding.
      if (type == null
          || band == null) {
        throw com.squareup.wire.internal.Internal.missingRequiredFields(type, "type", band, "band");
      }
      return new ProtoBufDrivingEvent(type, band, receivingTime, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ProtoBufDrivingEvent extends ProtoAdapter<ProtoBufDrivingEvent> {
    ProtoAdapter_ProtoBufDrivingEvent() {
      super(com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, ProtoBufDrivingEvent.class);
    }

    @Override
    public final int encodedSize(ProtoBufDrivingEvent value) {
      // Must match encode byte for byte: tag 3 adds nothing when receivingTime is null, just as
      // encode skips it.
      return Type.ADAPTER.encodedSizeWithTag(1, value.type)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.band)
          + (value.receivingTime != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.receivingTime) : 0)
          + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer,
        ProtoBufDrivingEvent value) throws IOException {
      Type.ADAPTER.encodeWithTag(writer, 1, value.type);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.band);
      if (value.receivingTime != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.receivingTime);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public final ProtoBufDrivingEvent decode(
        com.squareup.wire.ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      int tag;
      // Reads tags until the end of this message; when a known tag repeats, the last value decoded
      // wins.
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: {
            try {
              builder.type(Type.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number outside 0..4 is kept as an unknown varint under tag 1 so it is
              // written back on encode; type then stays unset, and build() throws unless a known
              // type also arrives.
              builder.addUnknownField(tag, com.squareup.wire.FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.band(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.receivingTime(ProtoAdapter.UINT64.decode(reader)); break;
          // Any other tag is read with its own encoding and kept verbatim as an unknown field.
          default: {
            com.squareup.wire.FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public final ProtoBufDrivingEvent redact(ProtoBufDrivingEvent value) {
      // Drops only the unknown fields; the three declared fields are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
