/*
 * Defines an immutable Wire protobuf message for a track record with nine required numeric fields
 * (tags 1-7, 14 and 15), two optional strings (tags 8 and 9), four repeated lists of nested
 * ProtoBufRealTimeDatagram messages (tags 10-13) and fifty optional integer fields in min/max
 * pairs (tags 110-159). Values are gathered in the nested Builder, whose build() rejects any
 * missing required field before calling the full constructor, which stores read-only lists. The
 * private adapter computes sizes and writes fields in tag order. It decodes each tag into a fresh
 * Builder and keeps unrecognised tags as raw unknown fields, which are written back after the
 * known ones.
 */
package com.obsatro.concord.tracking.model.proto;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;
import java.util.List;

/**
 * Every field is final and set once in the constructor, so an instance never changes and its hash
 * can be cached. Adding, removing or renumbering a field means changing several places together:
 * the annotated field, both constructors, newBuilder, equals, hashCode and toString. It also means
 * changing the Builder's field, setter and build(), and the adapter's encodedSize, encode and
 * decode. Any one left out either breaks compilation or quietly drops the field from copies,
 * comparisons or the wire format.
 */
public final class ProtoBufTrack extends Message<ProtoBufTrack, ProtoBufTrack.Builder> {
  /**
   * Shared codec for this message, created at class initialisation before any instance exists; the
   * constructor hands it to Message, and its encodedSize, encode, decode and redact below hold all
   * the serialisation logic in this file.
   */
  public static final ProtoAdapter<ProtoBufTrack> ADAPTER = new ProtoAdapter_ProtoBufTrack();

  /**
   * Fixed serial version for Java serialisation; changing it makes instances serialised under the
   * old value fail to deserialise with an InvalidClassException.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Zero-valued defaults, one per field. The constructor and build() never put these in place of
   * null, so an optional field that was never set stays null. Code that needs a number for an
   * absent field has to fall back to the matching constant itself.
   */
  public static final Long DEFAULT_STARTDATEINMILLIS = 0L;

  public static final Long DEFAULT_ENDDATEINMILLIS = 0L;

  public static final Integer DEFAULT_DISTANCE = 0;

  public static final Double DEFAULT_LATITUDEFROM = 0.0D;

  public static final Double DEFAULT_LONGITUDEFROM = 0.0D;

  public static final Double DEFAULT_LATITUDETO = 0.0D;

  public static final Double DEFAULT_LONGITUDETO = 0.0D;

  public static final String DEFAULT_LOCATIONFROM = "";

  public static final String DEFAULT_LOCATIONTO = "";

  public static final Integer DEFAULT_DRIVINGTIME = 0;

  public static final Integer DEFAULT_IDLETIME = 0;

  /**
   * The extended defaults follow the same pattern, one min and one max constant per measurement,
   * all zero, and they too are never applied automatically.
   */
  public static final Integer DEFAULT_MINENGINELOAD = 0;

  public static final Integer DEFAULT_MAXENGINELOAD = 0;

  public static final Integer DEFAULT_MINCOOLANTTEMPERATURE = 0;

  public static final Integer DEFAULT_MAXCOOLANTTEMPERATURE = 0;

  public static final Integer DEFAULT_MINMANIFOLDPRESSURE = 0;

  public static final Integer DEFAULT_MAXMANIFOLDPRESSURE = 0;

  public static final Integer DEFAULT_MINENGINERPM = 0;

  public static final Integer DEFAULT_MAXENGINERPM = 0;

  public static final Integer DEFAULT_MINVEHICLESPEED = 0;

  public static final Integer DEFAULT_MAXVEHICLESPEED = 0;

  public static final Integer DEFAULT_MINAIRTEMPERATURE = 0;

  public static final Integer DEFAULT_MAXAIRTEMPERATURE = 0;

  public static final Integer DEFAULT_MINTHROTTLEPOSITION = 0;

  public static final Integer DEFAULT_MAXTHROTTLEPOSITION = 0;

  public static final Integer DEFAULT_MINFUELLEVEL = 0;

  public static final Integer DEFAULT_MAXFUELLEVEL = 0;

  public static final Integer DEFAULT_MINMASSAIRFLOW = 0;

  public static final Integer DEFAULT_MAXMASSAIRFLOW = 0;

  public static final Integer DEFAULT_MINBATTERYVOLTAGE = 0;

  public static final Integer DEFAULT_MAXBATTERYVOLTAGE = 0;

  public static final Integer DEFAULT_MINFUELRAILPRESSURE = 0;

  public static final Integer DEFAULT_MAXFUELRAILPRESSURE = 0;

  public static final Integer DEFAULT_MINCOMMANDEDEXHAUSTGASRECIRCULATION = 0;

  public static final Integer DEFAULT_MAXCOMMANDEDEXHAUSTGASRECIRCULATION = 0;

  public static final Integer DEFAULT_MINBAROMETRICPRESSURE = 0;

  public static final Integer DEFAULT_MAXBAROMETRICPRESSURE = 0;

  public static final Integer DEFAULT_MINCATALYSTTEMPERATURE = 0;

  public static final Integer DEFAULT_MAXCATALYSTTEMPERATURE = 0;

  public static final Integer DEFAULT_MINABSOLUTELOAD = 0;

  public static final Integer DEFAULT_MAXABSOLUTELOAD = 0;

  public static final Integer DEFAULT_MINAMBIENTAIRTEMPERATURE = 0;

  public static final Integer DEFAULT_MAXAMBIENTAIRTEMPERATURE = 0;

  public static final Integer DEFAULT_MINENGINEOILTEMPERATURE = 0;

  public static final Integer DEFAULT_MAXENGINEOILTEMPERATURE = 0;

  public static final Integer DEFAULT_MINCHARGEAIRCOOLERTEMPERATURE = 0;

  public static final Integer DEFAULT_MAXCHARGEAIRCOOLERTEMPERATURE = 0;

  public static final Integer DEFAULT_MINEXHAUSTGASTEMPERATURE = 0;

  public static final Integer DEFAULT_MAXEXHAUSTGASTEMPERATURE = 0;

  public static final Integer DEFAULT_MINACCELERATIONAVGX = 0;

  public static final Integer DEFAULT_MAXACCELERATIONAVGX = 0;

  public static final Integer DEFAULT_MINACCELERATIONAVGY = 0;

  public static final Integer DEFAULT_MAXACCELERATIONAVGY = 0;

  public static final Integer DEFAULT_MINACCELERATIONAVGZ = 0;

  public static final Integer DEFAULT_MAXACCELERATIONAVGZ = 0;

  public static final Integer DEFAULT_MINACCELERATIONAVG = 0;

  public static final Integer DEFAULT_MAXACCELERATIONAVG = 0;

  public static final Integer DEFAULT_MINFUELRATE = 0;

  public static final Integer DEFAULT_MAXFUELRATE = 0;

  public static final Integer DEFAULT_MINALTITUDE = 0;

  public static final Integer DEFAULT_MAXALTITUDE = 0;

  /**
   * Required tag 1, an unsigned 64-bit varint. build() throws while it is null, and equals,
   * hashCode and encode use it without a null check, so a message built by hand through the public
   * constructor must also supply it.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long startDateInMillis;

  /**
   * Required tag 2, with the same unsigned 64-bit encoding as tag 1. Nothing ties it to
   * startDateInMillis, so a value smaller than the start passes build() and encoding unchanged.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long endDateInMillis;

  /**
   * Required tag 3 as UINT32, held in a Java Integer. A wire value above Integer.MAX_VALUE comes
   * back as a negative int: 4294967295 decodes to -1, and encoding -1 writes that same unsigned
   * value again.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer distance;

  /**
   * Required tag 4 as a fixed eight-byte double. With its one-byte key each coordinate costs nine
   * bytes, so the four coordinates add 36 bytes to every encoded track whatever their values. No
   * range check is made on any coordinate.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      label = WireField.Label.REQUIRED
  )
  public final Double latitudeFrom;

  /**
   * Required tag 5, encoded like tag 4, and compared with Double.equals in equals, so NaN matches
   * NaN but 0.0 and -0.0 do not match.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      label = WireField.Label.REQUIRED
  )
  public final Double longitudeFrom;

  /**
   * Required tag 6; together with tag 7 it is written even when both are 0.0, because required
   * fields have no null or zero skip in encode.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      label = WireField.Label.REQUIRED
  )
  public final Double latitudeTo;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      label = WireField.Label.REQUIRED
  )
  public final Double longitudeTo;

  /**
   * Optional tag 8. When null it is left out of encodedSize and encode, equals compares it with
   * the null-safe Internal.equals, hashCode adds 0 for it and toString omits it.
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String locationFrom;

  /**
   * Optional tag 9, handled exactly like tag 8 in every method below.
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String locationTo;

  /**
   * Repeated tag 10 of nested ProtoBufRealTimeDatagram messages. Each element travels as its own
   * tag-10 record, and decode appends them in arrival order, so list order survives a round trip.
   * equals, hashCode and toString call methods on the list directly, so it must be non-null.
   */
  @WireField(
      tag = 10,
      adapter = "com.obsatro.concord.tracking.model.proto.ProtoBufRealTimeDatagram#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ProtoBufRealTimeDatagram> speedUp;

  /**
   * Tag 11, with the same element type and handling as speedUp; the four lists are told apart only
   * by their tag numbers, and nothing moves an element from one list to another.
   */
  @WireField(
      tag = 11,
      adapter = "com.obsatro.concord.tracking.model.proto.ProtoBufRealTimeDatagram#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ProtoBufRealTimeDatagram> braking;

  /**
   * Tag 12. Swapping the tag numbers of the four lists would still decode without error but file
   * every datagram under the wrong list.
   */
  @WireField(
      tag = 12,
      adapter = "com.obsatro.concord.tracking.model.proto.ProtoBufRealTimeDatagram#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ProtoBufRealTimeDatagram> corneringLeft;

  /**
   * Tag 13, the last repeated field. Because the lists are encoded after the location strings and
   * before the timing fields, they sit in the middle of the output, but decode accepts them in any
   * position.
   */
  @WireField(
      tag = 13,
      adapter = "com.obsatro.concord.tracking.model.proto.ProtoBufRealTimeDatagram#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ProtoBufRealTimeDatagram> corneringRight;

  /**
   * Required tag 14 as UINT32. Tags 1 to 15 keep a one-byte key: here 14 shifted left by three
   * gives 112, which is below 128 and fits a single varint byte.
   */
  @WireField(
      tag = 14,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer drivingTime;

  /**
   * Required tag 15, the highest tag in this message whose key still fits one byte (15 << 3 =
   * 120). Every required field lies at or below it.
   */
  @WireField(
      tag = 15,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer idleTime;

  /**
   * extended fields: 1. not required 2. tags are greater than 100
   */
  @WireField(
      tag = 110,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minEngineLoad;

  /**
   * The optional tags from 110 upward need two-byte keys: 111 << 3 = 888, which is at least 128.
   * So each extended field that is present costs at least three bytes, counting its value.
   */
  @WireField(
      tag = 111,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxEngineLoad;

  /**
   * SINT32 uses zigzag encoding, so small negative numbers stay short: -40 maps to 79 and fits one
   * byte, three bytes in all with the key. Every extended field uses either this adapter or
   * UINT32. Both are varints, so a reader using the other adapter gets no error, only a different
   * number, and the choice for each tag is part of the wire format.
   */
  @WireField(
      tag = 112,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minCoolantTemperature;

  @WireField(
      tag = 113,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxCoolantTemperature;

  /**
   * Unsigned, like the engine-load pair. A negative Java int stored here is still written, as the
   * unsigned varint of its bit pattern, and decodes back to the same negative int.
   */
  @WireField(
      tag = 114,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minManifoldPressure;

  @WireField(
      tag = 115,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxManifoldPressure;

  /**
   * Unsigned pair at tags 116 and 117. As with every min/max pair here, each value is set on its
   * own, and a track may carry just one side of the pair.
   */
  @WireField(
      tag = 116,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minEngineRpm;

  @WireField(
      tag = 117,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxEngineRpm;

  @WireField(
      tag = 118,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minVehicleSpeed;

  @WireField(
      tag = 119,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxVehicleSpeed;

  /**
   * Signed pair at tags 120 and 121. Each value is zigzag-encoded, so a negative reading costs
   * about as little as a positive one of the same size.
   */
  @WireField(
      tag = 120,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minAirTemperature;

  @WireField(
      tag = 121,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxAirTemperature;

  @WireField(
      tag = 122,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minThrottlePosition;

  @WireField(
      tag = 123,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxThrottlePosition;

  /**
   * Unsigned pair at tags 124 and 125. A value of zero is encoded when set, because only null is
   * skipped; zero and absent stay distinct on the wire.
   */
  @WireField(
      tag = 124,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minFuelLevel;

  @WireField(
      tag = 125,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxFuelLevel;

  @WireField(
      tag = 126,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minMassAirFlow;

  @WireField(
      tag = 127,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxMassAirFlow;

  /**
   * Battery voltage uses SINT32, while the neighbouring pressure and flow fields use UINT32, so a
   * negative value round-trips compactly here but would take five bytes in an unsigned field.
   */
  @WireField(
      tag = 128,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minBatteryVoltage;

  @WireField(
      tag = 129,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxBatteryVoltage;

  @WireField(
      tag = 130,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minFuelRailPressure;

  @WireField(
      tag = 131,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxFuelRailPressure;

  /**
   * The longest field names in the message, at tags 132 and 133, encoded as UINT32 like the other
   * unsigned fields.
   */
  @WireField(
      tag = 132,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minCommandedExhaustGasRecirculation;

  @WireField(
      tag = 133,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxCommandedExhaustGasRecirculation;

  @WireField(
      tag = 134,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minBarometricPressure;

  @WireField(
      tag = 135,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxBarometricPressure;

  /**
   * Signed pair at tags 136 and 137. The temperature fields from here down to tag 147 all use
   * SINT32.
   */
  @WireField(
      tag = 136,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minCatalystTemperature;

  @WireField(
      tag = 137,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxCatalystTemperature;

  @WireField(
      tag = 138,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer minAbsoluteLoad;

  @WireField(
      tag = 139,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer maxAbsoluteLoad;

  @WireField(
      tag = 140,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minAmbientAirTemperature;

  @WireField(
      tag = 141,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxAmbientAirTemperature;

  @WireField(
      tag = 142,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minEngineOilTemperature;

  @WireField(
      tag = 143,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxEngineOilTemperature;

  @WireField(
      tag = 144,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minChargeAirCoolerTemperature;

  @WireField(
      tag = 145,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxChargeAirCoolerTemperature;

  @WireField(
      tag = 146,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minExhaustGasTemperature;

  @WireField(
      tag = 147,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxExhaustGasTemperature;

  /**
   * The acceleration min/max fields for X, Y, Z and the overall average (tags 148-155) all use
   * SINT32. Their Java values are plain ints, and this class applies no scale or unit to them.
   */
  @WireField(
      tag = 148,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minAccelerationAvgX;

  @WireField(
      tag = 149,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxAccelerationAvgX;

  @WireField(
      tag = 150,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minAccelerationAvgY;

  @WireField(
      tag = 151,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxAccelerationAvgY;

  @WireField(
      tag = 152,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minAccelerationAvgZ;

  @WireField(
      tag = 153,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxAccelerationAvgZ;

  @WireField(
      tag = 154,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minAccelerationAvg;

  @WireField(
      tag = 155,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxAccelerationAvg;

  /**
   * Signed pair at tags 156 and 157, encoded like the acceleration fields.
   */
  @WireField(
      tag = 156,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minFuelRate;

  @WireField(
      tag = 157,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxFuelRate;

  /**
   * The altitude pair closes the extended range at tag 159. Tags 16 to 109 and anything above 159
   * are not declared here, so decode keeps them as unknown fields.
   */
  @WireField(
      tag = 158,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer minAltitude;

  @WireField(
      tag = 159,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32"
  )
  public final Integer maxAltitude;

  /**
   * Convenience constructor for callers with no unknown fields. It forwards all sixty-five values
   * unchanged and adds ByteString.EMPTY. It does no required-field check; only Builder.build()
   * does.
   */
  public ProtoBufTrack(Long startDateInMillis, Long endDateInMillis, Integer distance,
      Double latitudeFrom, Double longitudeFrom, Double latitudeTo, Double longitudeTo,
      String locationFrom, String locationTo, List<ProtoBufRealTimeDatagram> speedUp,
      List<ProtoBufRealTimeDatagram> braking, List<ProtoBufRealTimeDatagram> corneringLeft,
      List<ProtoBufRealTimeDatagram> corneringRight, Integer drivingTime, Integer idleTime,
      Integer minEngineLoad, Integer maxEngineLoad, Integer minCoolantTemperature,
      Integer maxCoolantTemperature, Integer minManifoldPressure, Integer maxManifoldPressure,
      Integer minEngineRpm, Integer maxEngineRpm, Integer minVehicleSpeed, Integer maxVehicleSpeed,
      Integer minAirTemperature, Integer maxAirTemperature, Integer minThrottlePosition,
      Integer maxThrottlePosition, Integer minFuelLevel, Integer maxFuelLevel,
      Integer minMassAirFlow, Integer maxMassAirFlow, Integer minBatteryVoltage,
      Integer maxBatteryVoltage, Integer minFuelRailPressure, Integer maxFuelRailPressure,
      Integer minCommandedExhaustGasRecirculation, Integer maxCommandedExhaustGasRecirculation,
      Integer minBarometricPressure, Integer maxBarometricPressure, Integer minCatalystTemperature,
      Integer maxCatalystTemperature, Integer minAbsoluteLoad, Integer maxAbsoluteLoad,
      Integer minAmbientAirTemperature, Integer maxAmbientAirTemperature,
      Integer minEngineOilTemperature, Integer maxEngineOilTemperature,
      Integer minChargeAirCoolerTemperature, Integer maxChargeAirCoolerTemperature,
      Integer minExhaustGasTemperature, Integer maxExhaustGasTemperature,
      Integer minAccelerationAvgX, Integer maxAccelerationAvgX, Integer minAccelerationAvgY,
      Integer maxAccelerationAvgY, Integer minAccelerationAvgZ, Integer maxAccelerationAvgZ,
      Integer minAccelerationAvg, Integer maxAccelerationAvg, Integer minFuelRate,
      Integer maxFuelRate, Integer minAltitude, Integer maxAltitude) {
    // The argument order must match the full constructor's parameter order exactly. Most
    // parameters share the Integer type, so swapping two of them still compiles and silently
    // stores each value in the other field.
    this(startDateInMillis, endDateInMillis, distance, latitudeFrom, longitudeFrom, latitudeTo,
        longitudeTo, locationFrom, locationTo, speedUp, braking, corneringLeft, corneringRight,
        drivingTime, idleTime, minEngineLoad, maxEngineLoad, minCoolantTemperature,
        maxCoolantTemperature, minManifoldPressure, maxManifoldPressure, minEngineRpm, maxEngineRpm,
        minVehicleSpeed, maxVehicleSpeed, minAirTemperature, maxAirTemperature, minThrottlePosition,
        maxThrottlePosition, minFuelLevel, maxFuelLevel, minMassAirFlow, maxMassAirFlow,
        minBatteryVoltage, maxBatteryVoltage, minFuelRailPressure, maxFuelRailPressure,
        minCommandedExhaustGasRecirculation, maxCommandedExhaustGasRecirculation,
        minBarometricPressure, maxBarometricPressure, minCatalystTemperature, maxCatalystTemperature,
        minAbsoluteLoad, maxAbsoluteLoad, minAmbientAirTemperature, maxAmbientAirTemperature,
        minEngineOilTemperature, maxEngineOilTemperature, minChargeAirCoolerTemperature,
        maxChargeAirCoolerTemperature, minExhaustGasTemperature, maxExhaustGasTemperature,
        minAccelerationAvgX, maxAccelerationAvgX, minAccelerationAvgY, maxAccelerationAvgY,
        minAccelerationAvgZ, maxAccelerationAvgZ, minAccelerationAvg, maxAccelerationAvg,
        minFuelRate, maxFuelRate, minAltitude, maxAltitude, ByteString.EMPTY);
  }

  /**
   * Full constructor, the one build() calls. It receives either the unknown fields collected
   * during decoding or those copied over by newBuilder.
   */
  public ProtoBufTrack(Long startDateInMillis, Long endDateInMillis, Integer distance,
      Double latitudeFrom, Double longitudeFrom, Double latitudeTo, Double longitudeTo,
      String locationFrom, String locationTo, List<ProtoBufRealTimeDatagram> speedUp,
      List<ProtoBufRealTimeDatagram> braking, List<ProtoBufRealTimeDatagram> corneringLeft,
      List<ProtoBufRealTimeDatagram> corneringRight, Integer drivingTime, Integer idleTime,
      Integer minEngineLoad, Integer maxEngineLoad, Integer minCoolantTemperature,
      Integer maxCoolantTemperature, Integer minManifoldPressure, Integer maxManifoldPressure,
      Integer minEngineRpm, Integer maxEngineRpm, Integer minVehicleSpeed, Integer maxVehicleSpeed,
      Integer minAirTemperature, Integer maxAirTemperature, Integer minThrottlePosition,
      Integer maxThrottlePosition, Integer minFuelLevel, Integer maxFuelLevel,
      Integer minMassAirFlow, Integer maxMassAirFlow, Integer minBatteryVoltage,
      Integer maxBatteryVoltage, Integer minFuelRailPressure, Integer maxFuelRailPressure,
      Integer minCommandedExhaustGasRecirculation, Integer maxCommandedExhaustGasRecirculation,
      Integer minBarometricPressure, Integer maxBarometricPressure, Integer minCatalystTemperature,
      Integer maxCatalystTemperature, Integer minAbsoluteLoad, Integer maxAbsoluteLoad,
      Integer minAmbientAirTemperature, Integer maxAmbientAirTemperature,
      Integer minEngineOilTemperature, Integer maxEngineOilTemperature,
      Integer minChargeAirCoolerTemperature, Integer maxChargeAirCoolerTemperature,
      Integer minExhaustGasTemperature, Integer maxExhaustGasTemperature,
      Integer minAccelerationAvgX, Integer maxAccelerationAvgX, Integer minAccelerationAvgY,
      Integer maxAccelerationAvgY, Integer minAccelerationAvgZ, Integer maxAccelerationAvgZ,
      Integer minAccelerationAvg, Integer maxAccelerationAvg, Integer minFuelRate,
      Integer maxFuelRate, Integer minAltitude, Integer maxAltitude, ByteString unknownFields) {
    // Passing ADAPTER lets the inherited Message machinery encode this instance, and unknownFields
    // is kept so that encode can write those bytes back after the known fields.
    super(ADAPTER, unknownFields);
    // Scalar values are stored as given, with no null or range checks. The required ones are later
    // dereferenced in equals and hashCode, so they must be non-null whichever path creates the
    // message.
    this.startDateInMillis = startDateInMillis;
    this.endDateInMillis = endDateInMillis;
    this.distance = distance;
    this.latitudeFrom = latitudeFrom;
    this.longitudeFrom = longitudeFrom;
    this.latitudeTo = latitudeTo;
    this.longitudeTo = longitudeTo;
    this.locationFrom = locationFrom;
    this.locationTo = locationTo;
    // Each list goes through Internal.immutableCopyOf with its field name, so the lists this
    // message holds cannot be changed through it. The Builder and newBuilder work on separate,
    // mutable lists.
    this.speedUp = com.squareup.wire.internal.Internal.immutableCopyOf("speedUp", speedUp);
    this.braking = com.squareup.wire.internal.Internal.immutableCopyOf("braking", braking);
    this.corneringLeft = com.squareup.wire.internal.Internal.immutableCopyOf("corneringLeft", corneringLeft);
    this.corneringRight = com.squareup.wire.internal.Internal.immutableCopyOf("corneringRight", corneringRight);
    // The two required timing fields are stored like the other required scalars, with no check
    // that idleTime fits within drivingTime or any other bound.
    this.drivingTime = drivingTime;
    this.idleTime = idleTime;
    // The extended fields may be null; a null here means the tag is absent, and it stays absent
    // when the message is encoded.
    this.minEngineLoad = minEngineLoad;
    this.maxEngineLoad = maxEngineLoad;
    this.minCoolantTemperature = minCoolantTemperature;
    this.maxCoolantTemperature = maxCoolantTemperature;
    this.minManifoldPressure = minManifoldPressure;
    this.maxManifoldPressure = maxManifoldPressure;
    this.minEngineRpm = minEngineRpm;
    this.maxEngineRpm = maxEngineRpm;
    this.minVehicleSpeed = minVehicleSpeed;
    this.maxVehicleSpeed = maxVehicleSpeed;
    this.minAirTemperature = minAirTemperature;
    this.maxAirTemperature = maxAirTemperature;
    this.minThrottlePosition = minThrottlePosition;
    this.maxThrottlePosition = maxThrottlePosition;
    this.minFuelLevel = minFuelLevel;
    this.maxFuelLevel = maxFuelLevel;
    this.minMassAirFlow = minMassAirFlow;
    this.maxMassAirFlow = maxMassAirFlow;
    this.minBatteryVoltage = minBatteryVoltage;
    this.maxBatteryVoltage = maxBatteryVoltage;
    this.minFuelRailPressure = minFuelRailPressure;
    this.maxFuelRailPressure = maxFuelRailPressure;
    this.minCommandedExhaustGasRecirculation = minCommandedExhaustGasRecirculation;
    this.maxCommandedExhaustGasRecirculation = maxCommandedExhaustGasRecirculation;
    this.minBarometricPressure = minBarometricPressure;
    this.maxBarometricPressure = maxBarometricPressure;
    this.minCatalystTemperature = minCatalystTemperature;
    this.maxCatalystTemperature = maxCatalystTemperature;
    this.minAbsoluteLoad = minAbsoluteLoad;
    this.maxAbsoluteLoad = maxAbsoluteLoad;
    this.minAmbientAirTemperature = minAmbientAirTemperature;
    this.maxAmbientAirTemperature = maxAmbientAirTemperature;
    this.minEngineOilTemperature = minEngineOilTemperature;
    this.maxEngineOilTemperature = maxEngineOilTemperature;
    this.minChargeAirCoolerTemperature = minChargeAirCoolerTemperature;
    this.maxChargeAirCoolerTemperature = maxChargeAirCoolerTemperature;
    this.minExhaustGasTemperature = minExhaustGasTemperature;
    this.maxExhaustGasTemperature = maxExhaustGasTemperature;
    this.minAccelerationAvgX = minAccelerationAvgX;
    this.maxAccelerationAvgX = maxAccelerationAvgX;
    this.minAccelerationAvgY = minAccelerationAvgY;
    this.maxAccelerationAvgY = maxAccelerationAvgY;
    this.minAccelerationAvgZ = minAccelerationAvgZ;
    this.maxAccelerationAvgZ = maxAccelerationAvgZ;
    this.minAccelerationAvg = minAccelerationAvg;
    this.maxAccelerationAvg = maxAccelerationAvg;
    this.minFuelRate = minFuelRate;
    this.maxFuelRate = maxFuelRate;
    this.minAltitude = minAltitude;
    this.maxAltitude = maxAltitude;
  }

  /**
   * Returns a Builder preloaded with every value of this message, so a caller can change a few
   * fields and build again. This message itself is left unchanged.
   */
  @Override
  public Builder newBuilder() {
    // A fresh Builder starts with empty lists and null scalars; every field is then overwritten
    // below, so no default from the Builder survives.
    Builder builder = new Builder();
    builder.startDateInMillis = startDateInMillis;
    builder.endDateInMillis = endDateInMillis;
    builder.distance = distance;
    builder.latitudeFrom = latitudeFrom;
    builder.longitudeFrom = longitudeFrom;
    builder.latitudeTo = latitudeTo;
    builder.longitudeTo = longitudeTo;
    builder.locationFrom = locationFrom;
    builder.locationTo = locationTo;
    // Internal.copyOf gives the builder list objects of its own that it can add to, apart from the
    // read-only lists this message holds. redact relies on this when it rewrites elements in
    // place.
    builder.speedUp = com.squareup.wire.internal.Internal.copyOf("speedUp", speedUp);
    builder.braking = com.squareup.wire.internal.Internal.copyOf("braking", braking);
    builder.corneringLeft = com.squareup.wire.internal.Internal.copyOf("corneringLeft", corneringLeft);
    builder.corneringRight = com.squareup.wire.internal.Internal.copyOf("corneringRight", corneringRight);
    builder.drivingTime = drivingTime;
    builder.idleTime = idleTime;
    builder.minEngineLoad = minEngineLoad;
    builder.maxEngineLoad = maxEngineLoad;
    builder.minCoolantTemperature = minCoolantTemperature;
    builder.maxCoolantTemperature = maxCoolantTemperature;
    builder.minManifoldPressure = minManifoldPressure;
    builder.maxManifoldPressure = maxManifoldPressure;
    builder.minEngineRpm = minEngineRpm;
    builder.maxEngineRpm = maxEngineRpm;
    builder.minVehicleSpeed = minVehicleSpeed;
    builder.maxVehicleSpeed = maxVehicleSpeed;
    builder.minAirTemperature = minAirTemperature;
    builder.maxAirTemperature = maxAirTemperature;
    builder.minThrottlePosition = minThrottlePosition;
    builder.maxThrottlePosition = maxThrottlePosition;
    builder.minFuelLevel = minFuelLevel;
    builder.maxFuelLevel = maxFuelLevel;
    builder.minMassAirFlow = minMassAirFlow;
    builder.maxMassAirFlow = maxMassAirFlow;
    builder.minBatteryVoltage = minBatteryVoltage;
    builder.maxBatteryVoltage = maxBatteryVoltage;
    builder.minFuelRailPressure = minFuelRailPressure;
    builder.maxFuelRailPressure = maxFuelRailPressure;
    builder.minCommandedExhaustGasRecirculation = minCommandedExhaustGasRecirculation;
    builder.maxCommandedExhaustGasRecirculation = maxCommandedExhaustGasRecirculation;
    builder.minBarometricPressure = minBarometricPressure;
    builder.maxBarometricPressure = maxBarometricPressure;
    builder.minCatalystTemperature = minCatalystTemperature;
    builder.maxCatalystTemperature = maxCatalystTemperature;
    builder.minAbsoluteLoad = minAbsoluteLoad;
    builder.maxAbsoluteLoad = maxAbsoluteLoad;
    builder.minAmbientAirTemperature = minAmbientAirTemperature;
    builder.maxAmbientAirTemperature = maxAmbientAirTemperature;
    builder.minEngineOilTemperature = minEngineOilTemperature;
    builder.maxEngineOilTemperature = maxEngineOilTemperature;
    builder.minChargeAirCoolerTemperature = minChargeAirCoolerTemperature;
    builder.maxChargeAirCoolerTemperature = maxChargeAirCoolerTemperature;
    builder.minExhaustGasTemperature = minExhaustGasTemperature;
    builder.maxExhaustGasTemperature = maxExhaustGasTemperature;
    builder.minAccelerationAvgX = minAccelerationAvgX;
    builder.maxAccelerationAvgX = maxAccelerationAvgX;
    builder.minAccelerationAvgY = minAccelerationAvgY;
    builder.maxAccelerationAvgY = maxAccelerationAvgY;
    builder.minAccelerationAvgZ = minAccelerationAvgZ;
    builder.maxAccelerationAvgZ = maxAccelerationAvgZ;
    builder.minAccelerationAvg = minAccelerationAvg;
    builder.maxAccelerationAvg = maxAccelerationAvg;
    builder.minFuelRate = minFuelRate;
    builder.maxFuelRate = maxFuelRate;
    builder.minAltitude = minAltitude;
    builder.maxAltitude = maxAltitude;
    // Unknown fields are carried over too, so building from this builder without changes produces
    // a message equal to this one, unknown tags included.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Equality is field by field over all sixty-five fields plus the unknown fields, so two tracks
   * with the same values but different unrecognised tags are not equal.
   */
  @Override
  public boolean equals(Object other) {
    // The identity check avoids comparing every field when an instance is compared with itself.
    if (other == this) { return true; }
    // instanceof is false for null, so equals(null) returns false without a separate check.
    if (!(other instanceof ProtoBufTrack)) { return false; }
    ProtoBufTrack o = (ProtoBufTrack) other;
    // Required fields and lists call equals directly, while optional fields use the null-safe
    // Internal.equals. Doubles compare with Double.equals, so NaN equals NaN but 0.0 and -0.0
    // differ. Lists compare element by element in order. The comparison stops at the first
    // mismatch, in the order written.
    return unknownFields().equals(o.unknownFields())
        && startDateInMillis.equals(o.startDateInMillis)
        && endDateInMillis.equals(o.endDateInMillis)
        && distance.equals(o.distance)
        && latitudeFrom.equals(o.latitudeFrom)
        && longitudeFrom.equals(o.longitudeFrom)
        && latitudeTo.equals(o.latitudeTo)
        && longitudeTo.equals(o.longitudeTo)
        && com.squareup.wire.internal.Internal.equals(locationFrom, o.locationFrom)
        && com.squareup.wire.internal.Internal.equals(locationTo, o.locationTo)
        && speedUp.equals(o.speedUp)
        && braking.equals(o.braking)
        && corneringLeft.equals(o.corneringLeft)
        && corneringRight.equals(o.corneringRight)
        && drivingTime.equals(o.drivingTime)
        && idleTime.equals(o.idleTime)
        && com.squareup.wire.internal.Internal.equals(minEngineLoad, o.minEngineLoad)
        && com.squareup.wire.internal.Internal.equals(maxEngineLoad, o.maxEngineLoad)
        && com.squareup.wire.internal.Internal.equals(minCoolantTemperature, o.minCoolantTemperature)
        && com.squareup.wire.internal.Internal.equals(maxCoolantTemperature, o.maxCoolantTemperature)
        && com.squareup.wire.internal.Internal.equals(minManifoldPressure, o.minManifoldPressure)
        && com.squareup.wire.internal.Internal.equals(maxManifoldPressure, o.maxManifoldPressure)
        && com.squareup.wire.internal.Internal.equals(minEngineRpm, o.minEngineRpm)
        && com.squareup.wire.internal.Internal.equals(maxEngineRpm, o.maxEngineRpm)
        && com.squareup.wire.internal.Internal.equals(minVehicleSpeed, o.minVehicleSpeed)
        && com.squareup.wire.internal.Internal.equals(maxVehicleSpeed, o.maxVehicleSpeed)
        && com.squareup.wire.internal.Internal.equals(minAirTemperature, o.minAirTemperature)
        && com.squareup.wire.internal.Internal.equals(maxAirTemperature, o.maxAirTemperature)
        && com.squareup.wire.internal.Internal.equals(minThrottlePosition, o.minThrottlePosition)
        && com.squareup.wire.internal.Internal.equals(maxThrottlePosition, o.maxThrottlePosition)
        && com.squareup.wire.internal.Internal.equals(minFuelLevel, o.minFuelLevel)
        && com.squareup.wire.internal.Internal.equals(maxFuelLevel, o.maxFuelLevel)
        && com.squareup.wire.internal.Internal.equals(minMassAirFlow, o.minMassAirFlow)
        && com.squareup.wire.internal.Internal.equals(maxMassAirFlow, o.maxMassAirFlow)
        && com.squareup.wire.internal.Internal.equals(minBatteryVoltage, o.minBatteryVoltage)
        && com.squareup.wire.internal.Internal.equals(maxBatteryVoltage, o.maxBatteryVoltage)
        && com.squareup.wire.internal.Internal.equals(minFuelRailPressure, o.minFuelRailPressure)
        && com.squareup.wire.internal.Internal.equals(maxFuelRailPressure, o.maxFuelRailPressure)
        && com.squareup.wire.internal.Internal
        .equals(minCommandedExhaustGasRecirculation, o.minCommandedExhaustGasRecirculation)
        && com.squareup.wire.internal.Internal
        .equals(maxCommandedExhaustGasRecirculation, o.maxCommandedExhaustGasRecirculation)
        && com.squareup.wire.internal.Internal.equals(minBarometricPressure, o.minBarometricPressure)
        && com.squareup.wire.internal.Internal.equals(maxBarometricPressure, o.maxBarometricPressure)
        && com.squareup.wire.internal.Internal.equals(minCatalystTemperature, o.minCatalystTemperature)
        && com.squareup.wire.internal.Internal.equals(maxCatalystTemperature, o.maxCatalystTemperature)
        && com.squareup.wire.internal.Internal.equals(minAbsoluteLoad, o.minAbsoluteLoad)
        && com.squareup.wire.internal.Internal.equals(maxAbsoluteLoad, o.maxAbsoluteLoad)
        && com.squareup.wire.internal.Internal.equals(minAmbientAirTemperature, o.minAmbientAirTemperature)
        && com.squareup.wire.internal.Internal.equals(maxAmbientAirTemperature, o.maxAmbientAirTemperature)
        && com.squareup.wire.internal.Internal.equals(minEngineOilTemperature, o.minEngineOilTemperature)
        && com.squareup.wire.internal.Internal.equals(maxEngineOilTemperature, o.maxEngineOilTemperature)
        && com.squareup.wire.internal.Internal.equals(minChargeAirCoolerTemperature, o.minChargeAirCoolerTemperature)
        && com.squareup.wire.internal.Internal.equals(maxChargeAirCoolerTemperature, o.maxChargeAirCoolerTemperature)
        && com.squareup.wire.internal.Internal.equals(minExhaustGasTemperature, o.minExhaustGasTemperature)
        && com.squareup.wire.internal.Internal.equals(maxExhaustGasTemperature, o.maxExhaustGasTemperature)
        && com.squareup.wire.internal.Internal.equals(minAccelerationAvgX, o.minAccelerationAvgX)
        && com.squareup.wire.internal.Internal.equals(maxAccelerationAvgX, o.maxAccelerationAvgX)
        && com.squareup.wire.internal.Internal.equals(minAccelerationAvgY, o.minAccelerationAvgY)
        && com.squareup.wire.internal.Internal.equals(maxAccelerationAvgY, o.maxAccelerationAvgY)
        && com.squareup.wire.internal.Internal.equals(minAccelerationAvgZ, o.minAccelerationAvgZ)
        && com.squareup.wire.internal.Internal.equals(maxAccelerationAvgZ, o.maxAccelerationAvgZ)
        && com.squareup.wire.internal.Internal.equals(minAccelerationAvg, o.minAccelerationAvg)
        && com.squareup.wire.internal.Internal.equals(maxAccelerationAvg, o.maxAccelerationAvg)
        && com.squareup.wire.internal.Internal.equals(minFuelRate, o.minFuelRate)
        && com.squareup.wire.internal.Internal.equals(maxFuelRate, o.maxFuelRate)
        && com.squareup.wire.internal.Internal.equals(minAltitude, o.minAltitude)
        && com.squareup.wire.internal.Internal.equals(maxAltitude, o.maxAltitude);
  }

  /**
   * Produces a hash consistent with equals: it mixes the same fields in the same order and uses 0
   * for a null optional value.
   */
  @Override
  public int hashCode() {
    // hashCode here is the inherited cache field, where 0 means not yet computed. A track whose
    // mixed result happens to be 0 is rehashed on every call, and each call returns that same 0.
    int result = hashCode;
    if (result == 0) {
      // Starts from the hash of the unknown-field bytes, so that messages differing only in
      // unknown tags usually hash apart.
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next hash, and int overflow wraps silently. If
      // unknownFields hashed to 0 and startDateInMillis were 5 (Long hash 5), the result would be
      // 5; an endDateInMillis of 7 then gives 5 * 37 + 7 = 192.
      result = result * 37 + startDateInMillis.hashCode();
      result = result * 37 + endDateInMillis.hashCode();
      result = result * 37 + distance.hashCode();
      // Double.hashCode folds the bit pattern, which matches Double.equals: 0.0 and -0.0 hash
      // differently, just as they compare unequal.
      result = result * 37 + latitudeFrom.hashCode();
      result = result * 37 + longitudeFrom.hashCode();
      result = result * 37 + latitudeTo.hashCode();
      result = result * 37 + longitudeTo.hashCode();
      // A null optional value adds 0, the same amount as a field whose own hash is 0, such as
      // Integer 0. equals still tells the two apart.
      result = result * 37 + (locationFrom != null ? locationFrom.hashCode() : 0);
      result = result * 37 + (locationTo != null ? locationTo.hashCode() : 0);
      // A list hash depends on element order, which matches the order-sensitive List.equals used
      // above.
      result = result * 37 + speedUp.hashCode();
      result = result * 37 + braking.hashCode();
      result = result * 37 + corneringLeft.hashCode();
      result = result * 37 + corneringRight.hashCode();
      result = result * 37 + drivingTime.hashCode();
      result = result * 37 + idleTime.hashCode();
      result = result * 37 + (minEngineLoad != null ? minEngineLoad.hashCode() : 0);
      result = result * 37 + (maxEngineLoad != null ? maxEngineLoad.hashCode() : 0);
      result = result * 37 + (minCoolantTemperature != null ? minCoolantTemperature.hashCode() : 0);
      result = result * 37 + (maxCoolantTemperature != null ? maxCoolantTemperature.hashCode() : 0);
      result = result * 37 + (minManifoldPressure != null ? minManifoldPressure.hashCode() : 0);
      result = result * 37 + (maxManifoldPressure != null ? maxManifoldPressure.hashCode() : 0);
      result = result * 37 + (minEngineRpm != null ? minEngineRpm.hashCode() : 0);
      result = result * 37 + (maxEngineRpm != null ? maxEngineRpm.hashCode() : 0);
      result = result * 37 + (minVehicleSpeed != null ? minVehicleSpeed.hashCode() : 0);
      result = result * 37 + (maxVehicleSpeed != null ? maxVehicleSpeed.hashCode() : 0);
      result = result * 37 + (minAirTemperature != null ? minAirTemperature.hashCode() : 0);
      result = result * 37 + (maxAirTemperature != null ? maxAirTemperature.hashCode() : 0);
      result = result * 37 + (minThrottlePosition != null ? minThrottlePosition.hashCode() : 0);
      result = result * 37 + (maxThrottlePosition != null ? maxThrottlePosition.hashCode() : 0);
      result = result * 37 + (minFuelLevel != null ? minFuelLevel.hashCode() : 0);
      result = result * 37 + (maxFuelLevel != null ? maxFuelLevel.hashCode() : 0);
      result = result * 37 + (minMassAirFlow != null ? minMassAirFlow.hashCode() : 0);
      result = result * 37 + (maxMassAirFlow != null ? maxMassAirFlow.hashCode() : 0);
      result = result * 37 + (minBatteryVoltage != null ? minBatteryVoltage.hashCode() : 0);
      result = result * 37 + (maxBatteryVoltage != null ? maxBatteryVoltage.hashCode() : 0);
      result = result * 37 + (minFuelRailPressure != null ? minFuelRailPressure.hashCode() : 0);
      result = result * 37 + (maxFuelRailPressure != null ? maxFuelRailPressure.hashCode() : 0);
      result = result * 37 + (minCommandedExhaustGasRecirculation != null
          ? minCommandedExhaustGasRecirculation.hashCode() : 0);
      result = result * 37 + (maxCommandedExhaustGasRecirculation != null
          ? maxCommandedExhaustGasRecirculation.hashCode() : 0);
      result = result * 37 + (minBarometricPressure != null ? minBarometricPressure.hashCode() : 0);
      result = result * 37 + (maxBarometricPressure != null ? maxBarometricPressure.hashCode() : 0);
      result = result * 37 + (minCatalystTemperature != null ? minCatalystTemperature.hashCode() : 0);
      result = result * 37 + (maxCatalystTemperature != null ? maxCatalystTemperature.hashCode() : 0);
      result = result * 37 + (minAbsoluteLoad != null ? minAbsoluteLoad.hashCode() : 0);
      result = result * 37 + (maxAbsoluteLoad != null ? maxAbsoluteLoad.hashCode() : 0);
      result = result * 37 + (minAmbientAirTemperature != null ? minAmbientAirTemperature.hashCode()
          : 0);
      result = result * 37 + (maxAmbientAirTemperature != null ? maxAmbientAirTemperature.hashCode()
          : 0);
      result = result * 37 + (minEngineOilTemperature != null ? minEngineOilTemperature.hashCode()
          : 0);
      result = result * 37 + (maxEngineOilTemperature != null ? maxEngineOilTemperature.hashCode()
          : 0);
      result = result * 37 + (minChargeAirCoolerTemperature != null
          ? minChargeAirCoolerTemperature.hashCode() : 0);
      result = result * 37 + (maxChargeAirCoolerTemperature != null
          ? maxChargeAirCoolerTemperature.hashCode() : 0);
      result = result * 37 + (minExhaustGasTemperature != null ? minExhaustGasTemperature.hashCode()
          : 0);
      result = result * 37 + (maxExhaustGasTemperature != null ? maxExhaustGasTemperature.hashCode()
          : 0);
      result = result * 37 + (minAccelerationAvgX != null ? minAccelerationAvgX.hashCode() : 0);
      result = result * 37 + (maxAccelerationAvgX != null ? maxAccelerationAvgX.hashCode() : 0);
      result = result * 37 + (minAccelerationAvgY != null ? minAccelerationAvgY.hashCode() : 0);
      result = result * 37 + (maxAccelerationAvgY != null ? maxAccelerationAvgY.hashCode() : 0);
      result = result * 37 + (minAccelerationAvgZ != null ? minAccelerationAvgZ.hashCode() : 0);
      result = result * 37 + (maxAccelerationAvgZ != null ? maxAccelerationAvgZ.hashCode() : 0);
      result = result * 37 + (minAccelerationAvg != null ? minAccelerationAvg.hashCode() : 0);
      result = result * 37 + (maxAccelerationAvg != null ? maxAccelerationAvg.hashCode() : 0);
      result = result * 37 + (minFuelRate != null ? minFuelRate.hashCode() : 0);
      result = result * 37 + (maxFuelRate != null ? maxFuelRate.hashCode() : 0);
      result = result * 37 + (minAltitude != null ? minAltitude.hashCode() : 0);
      result = result * 37 + (maxAltitude != null ? maxAltitude.hashCode() : 0);
      // Every call that finds 0 computes the same value from the final fields, so storing it more
      // than once under concurrent first calls does not change the result.
      hashCode = result;
    }
    // Returns the local result rather than reading the cache field again.
    return result;
  }

  /**
   * Builds a readable form that lists the required fields always, optional scalars only when
   * non-null and lists only when non-empty. Unknown fields are never shown.
   */
  @Override
  public String toString() {
    // Each entry is appended with a leading ", " separator, and the first two characters are
    // swapped for the class prefix at the end.
    StringBuilder builder = new StringBuilder();
    // startDateInMillis is always appended first, so the buffer always begins with ", " and the
    // final replace removes exactly that separator.
    builder.append(", startDateInMillis=").append(startDateInMillis);
    builder.append(", endDateInMillis=").append(endDateInMillis);
    builder.append(", distance=").append(distance);
    builder.append(", latitudeFrom=").append(latitudeFrom);
    builder.append(", longitudeFrom=").append(longitudeFrom);
    builder.append(", latitudeTo=").append(latitudeTo);
    builder.append(", longitudeTo=").append(longitudeTo);
    // A null location is left out entirely rather than printed as null.
    if (locationFrom != null) {
      builder.append(", locationFrom=").append(locationFrom);
    }
    if (locationTo != null) {
      builder.append(", locationTo=").append(locationTo);
    }
    // Empty lists are left out; a non-empty one prints through List.toString, which calls each
    // datagram's own toString.
    if (!speedUp.isEmpty()) {
      builder.append(", speedUp=").append(speedUp);
    }
    if (!braking.isEmpty()) {
      builder.append(", braking=").append(braking);
    }
    if (!corneringLeft.isEmpty()) {
      builder.append(", corneringLeft=").append(corneringLeft);
    }
    if (!corneringRight.isEmpty()) {
      builder.append(", corneringRight=").append(corneringRight);
    }
    // The required timing fields are printed even when they are zero.
    builder.append(", drivingTime=").append(drivingTime);
    builder.append(", idleTime=").append(idleTime);
    // From here each extended value appears only when set, so a track with no extended data prints
    // just its required fields, any locations and any non-empty lists.
    if (minEngineLoad != null) {
      builder.append(", minEngineLoad=").append(minEngineLoad);
    }
    if (maxEngineLoad != null) {
      builder.append(", maxEngineLoad=").append(maxEngineLoad);
    }
    if (minCoolantTemperature != null) {
      builder.append(", minCoolantTemperature=").append(minCoolantTemperature);
    }
    if (maxCoolantTemperature != null) {
      builder.append(", maxCoolantTemperature=").append(maxCoolantTemperature);
    }
    if (minManifoldPressure != null) {
      builder.append(", minManifoldPressure=").append(minManifoldPressure);
    }
    if (maxManifoldPressure != null) {
      builder.append(", maxManifoldPressure=").append(maxManifoldPressure);
    }
    if (minEngineRpm != null) {
      builder.append(", minEngineRpm=").append(minEngineRpm);
    }
    if (maxEngineRpm != null) {
      builder.append(", maxEngineRpm=").append(maxEngineRpm);
    }
    if (minVehicleSpeed != null) {
      builder.append(", minVehicleSpeed=").append(minVehicleSpeed);
    }
    if (maxVehicleSpeed != null) {
      builder.append(", maxVehicleSpeed=").append(maxVehicleSpeed);
    }
    if (minAirTemperature != null) {
      builder.append(", minAirTemperature=").append(minAirTemperature);
    }
    if (maxAirTemperature != null) {
      builder.append(", maxAirTemperature=").append(maxAirTemperature);
    }
    if (minThrottlePosition != null) {
      builder.append(", minThrottlePosition=").append(minThrottlePosition);
    }
    if (maxThrottlePosition != null) {
      builder.append(", maxThrottlePosition=").append(maxThrottlePosition);
    }
    if (minFuelLevel != null) {
      builder.append(", minFuelLevel=").append(minFuelLevel);
    }
    if (maxFuelLevel != null) {
      builder.append(", maxFuelLevel=").append(maxFuelLevel);
    }
    if (minMassAirFlow != null) {
      builder.append(", minMassAirFlow=").append(minMassAirFlow);
    }
    if (maxMassAirFlow != null) {
      builder.append(", maxMassAirFlow=").append(maxMassAirFlow);
    }
    if (minBatteryVoltage != null) {
      builder.append(", minBatteryVoltage=").append(minBatteryVoltage);
    }
    if (maxBatteryVoltage != null) {
      builder.append(", maxBatteryVoltage=").append(maxBatteryVoltage);
    }
    if (minFuelRailPressure != null) {
      builder.append(", minFuelRailPressure=").append(minFuelRailPressure);
    }
    if (maxFuelRailPressure != null) {
      builder.append(", maxFuelRailPressure=").append(maxFuelRailPressure);
    }
    if (minCommandedExhaustGasRecirculation != null) {
      builder.append(", minCommandedExhaustGasRecirculation=").append(minCommandedExhaustGasRecirculation);
    }
    if (maxCommandedExhaustGasRecirculation != null) {
      builder.append(", maxCommandedExhaustGasRecirculation=").append(maxCommandedExhaustGasRecirculation);
    }
    if (minBarometricPressure != null) {
      builder.append(", minBarometricPressure=").append(minBarometricPressure);
    }
    if (maxBarometricPressure != null) {
      builder.append(", maxBarometricPressure=").append(maxBarometricPressure);
    }
    if (minCatalystTemperature != null) {
      builder.append(", minCatalystTemperature=").append(minCatalystTemperature);
    }
    if (maxCatalystTemperature != null) {
      builder.append(", maxCatalystTemperature=").append(maxCatalystTemperature);
    }
    if (minAbsoluteLoad != null) {
      builder.append(", minAbsoluteLoad=").append(minAbsoluteLoad);
    }
    if (maxAbsoluteLoad != null) {
      builder.append(", maxAbsoluteLoad=").append(maxAbsoluteLoad);
    }
    if (minAmbientAirTemperature != null) {
      builder.append(", minAmbientAirTemperature=").append(minAmbientAirTemperature);
    }
    if (maxAmbientAirTemperature != null) {
      builder.append(", maxAmbientAirTemperature=").append(maxAmbientAirTemperature);
    }
    if (minEngineOilTemperature != null) {
      builder.append(", minEngineOilTemperature=").append(minEngineOilTemperature);
    }
    if (maxEngineOilTemperature != null) {
      builder.append(", maxEngineOilTemperature=").append(maxEngineOilTemperature);
    }
    if (minChargeAirCoolerTemperature != null) {
      builder.append(", minChargeAirCoolerTemperature=").append(minChargeAirCoolerTemperature);
    }
    if (maxChargeAirCoolerTemperature != null) {
      builder.append(", maxChargeAirCoolerTemperature=").append(maxChargeAirCoolerTemperature);
    }
    if (minExhaustGasTemperature != null) {
      builder.append(", minExhaustGasTemperature=").append(minExhaustGasTemperature);
    }
    if (maxExhaustGasTemperature != null) {
      builder.append(", maxExhaustGasTemperature=").append(maxExhaustGasTemperature);
    }
    if (minAccelerationAvgX != null) {
      builder.append(", minAccelerationAvgX=").append(minAccelerationAvgX);
    }
    if (maxAccelerationAvgX != null) {
      builder.append(", maxAccelerationAvgX=").append(maxAccelerationAvgX);
    }
    if (minAccelerationAvgY != null) {
      builder.append(", minAccelerationAvgY=").append(minAccelerationAvgY);
    }
    if (maxAccelerationAvgY != null) {
      builder.append(", maxAccelerationAvgY=").append(maxAccelerationAvgY);
    }
    if (minAccelerationAvgZ != null) {
      builder.append(", minAccelerationAvgZ=").append(minAccelerationAvgZ);
    }
    if (maxAccelerationAvgZ != null) {
      builder.append(", maxAccelerationAvgZ=").append(maxAccelerationAvgZ);
    }
    if (minAccelerationAvg != null) {
      builder.append(", minAccelerationAvg=").append(minAccelerationAvg);
    }
    if (maxAccelerationAvg != null) {
      builder.append(", maxAccelerationAvg=").append(maxAccelerationAvg);
    }
    if (minFuelRate != null) {
      builder.append(", minFuelRate=").append(minFuelRate);
    }
    if (maxFuelRate != null) {
      builder.append(", maxFuelRate=").append(maxFuelRate);
    }
    if (minAltitude != null) {
      builder.append(", minAltitude=").append(minAltitude);
    }
    if (maxAltitude != null) {
      builder.append(", maxAltitude=").append(maxAltitude);
    }
    // Turns ", startDateInMillis=1000, endDateInMillis=2000, ..." into
    // "ProtoBufTrack{startDateInMillis=1000, endDateInMillis=2000, ...}" by replacing the first
    // two characters, then closes the brace.
    return builder.replace(0, 2, "ProtoBufTrack{").append('}').toString();
  }

  /**
   * Mutable collector for one ProtoBufTrack. Its public fields can be written directly or through
   * the chaining setters. The list setters check their elements as they are set, while the
   * required scalars are checked only in build(). Assigning a list field directly skips that
   * element check.
   */
  public static final class Builder extends Message.Builder<ProtoBufTrack, Builder> {
    /**
     * Null until set; build() throws if this or any of the other eight required fields is still
     * null.
     */
    public Long startDateInMillis;

    public Long endDateInMillis;

    public Integer distance;

    public Double latitudeFrom;

    public Double longitudeFrom;

    public Double latitudeTo;

    public Double longitudeTo;

    /**
     * Optional and left null unless set; a null value is simply not encoded.
     */
    public String locationFrom;

    public String locationTo;

    /**
     * Starts as the empty mutable list made in the constructor, so decode can append to it
     * directly.
     */
    public List<ProtoBufRealTimeDatagram> speedUp;

    public List<ProtoBufRealTimeDatagram> braking;

    public List<ProtoBufRealTimeDatagram> corneringLeft;

    public List<ProtoBufRealTimeDatagram> corneringRight;

    public Integer drivingTime;

    public Integer idleTime;

    /**
     * Each extended field starts null and stays null unless a setter, direct assignment or decode
     * gives it a value.
     */
    public Integer minEngineLoad;

    public Integer maxEngineLoad;

    public Integer minCoolantTemperature;

    public Integer maxCoolantTemperature;

    public Integer minManifoldPressure;

    public Integer maxManifoldPressure;

    public Integer minEngineRpm;

    public Integer maxEngineRpm;

    public Integer minVehicleSpeed;

    public Integer maxVehicleSpeed;

    public Integer minAirTemperature;

    public Integer maxAirTemperature;

    public Integer minThrottlePosition;

    public Integer maxThrottlePosition;

    public Integer minFuelLevel;

    public Integer maxFuelLevel;

    public Integer minMassAirFlow;

    public Integer maxMassAirFlow;

    public Integer minBatteryVoltage;

    public Integer maxBatteryVoltage;

    public Integer minFuelRailPressure;

    public Integer maxFuelRailPressure;

    public Integer minCommandedExhaustGasRecirculation;

    public Integer maxCommandedExhaustGasRecirculation;

    public Integer minBarometricPressure;

    public Integer maxBarometricPressure;

    public Integer minCatalystTemperature;

    public Integer maxCatalystTemperature;

    public Integer minAbsoluteLoad;

    public Integer maxAbsoluteLoad;

    public Integer minAmbientAirTemperature;

    public Integer maxAmbientAirTemperature;

    public Integer minEngineOilTemperature;

    public Integer maxEngineOilTemperature;

    public Integer minChargeAirCoolerTemperature;

    public Integer maxChargeAirCoolerTemperature;

    public Integer minExhaustGasTemperature;

    public Integer maxExhaustGasTemperature;

    public Integer minAccelerationAvgX;

    public Integer maxAccelerationAvgX;

    public Integer minAccelerationAvgY;

    public Integer maxAccelerationAvgY;

    public Integer minAccelerationAvgZ;

    public Integer maxAccelerationAvgZ;

    public Integer minAccelerationAvg;

    public Integer maxAccelerationAvg;

    public Integer minFuelRate;

    public Integer maxFuelRate;

    public Integer minAltitude;

    public Integer maxAltitude;

    /**
     * The lists are created up front, so build() always has lists to pass and decode never meets
     * null when appending.
     */
    public Builder() {
      speedUp = com.squareup.wire.internal.Internal.newMutableList();
      braking = com.squareup.wire.internal.Internal.newMutableList();
      corneringLeft = com.squareup.wire.internal.Internal.newMutableList();
      corneringRight = com.squareup.wire.internal.Internal.newMutableList();
    }

    /**
     * Plain setter returning this for chaining. It accepts null, which build() will then reject
     * because this field is required.
     */
    public Builder startDateInMillis(Long startDateInMillis) {
      this.startDateInMillis = startDateInMillis;
      return this;
    }

    public Builder endDateInMillis(Long endDateInMillis) {
      this.endDateInMillis = endDateInMillis;
      return this;
    }

    /**
     * Takes any Integer, including a negative one, which encodes as a large unsigned value under
     * UINT32.
     */
    public Builder distance(Integer distance) {
      this.distance = distance;
      return this;
    }

    /**
     * Stores the coordinate as given; a NaN or out-of-range value passes build() and is encoded as
     * its eight raw bytes.
     */
    public Builder latitudeFrom(Double latitudeFrom) {
      this.latitudeFrom = latitudeFrom;
      return this;
    }

    public Builder longitudeFrom(Double longitudeFrom) {
      this.longitudeFrom = longitudeFrom;
      return this;
    }

    public Builder latitudeTo(Double latitudeTo) {
      this.latitudeTo = latitudeTo;
      return this;
    }

    public Builder longitudeTo(Double longitudeTo) {
      this.longitudeTo = longitudeTo;
      return this;
    }

    /**
     * Accepts null, which clears the field so it is not encoded.
     */
    public Builder locationFrom(String locationFrom) {
      this.locationFrom = locationFrom;
      return this;
    }

    public Builder locationTo(String locationTo) {
      this.locationTo = locationTo;
      return this;
    }

    /**
     * Stores the caller's list object itself after checking its elements. Changes the caller later
     * makes to that list show up in this builder until build() is called, and later appends
     * through the builder land in the caller's list.
     */
    public Builder speedUp(List<ProtoBufRealTimeDatagram> speedUp) {
      // Null elements are rejected here at the setter, before anything can reach the encoder.
      com.squareup.wire.internal.Internal.checkElementsNotNull(speedUp);
      this.speedUp = speedUp;
      return this;
    }

    /**
     * Same behaviour as the speedUp setter: an element check, then a reference to the caller's
     * list.
     */
    public Builder braking(List<ProtoBufRealTimeDatagram> braking) {
      com.squareup.wire.internal.Internal.checkElementsNotNull(braking);
      this.braking = braking;
      return this;
    }

    public Builder corneringLeft(List<ProtoBufRealTimeDatagram> corneringLeft) {
      com.squareup.wire.internal.Internal.checkElementsNotNull(corneringLeft);
      this.corneringLeft = corneringLeft;
      return this;
    }

    public Builder corneringRight(List<ProtoBufRealTimeDatagram> corneringRight) {
      com.squareup.wire.internal.Internal.checkElementsNotNull(corneringRight);
      this.corneringRight = corneringRight;
      return this;
    }

    /**
     * Required: build() fails if this is never set, whether by this setter or by tag 14 during
     * decode.
     */
    public Builder drivingTime(Integer drivingTime) {
      this.drivingTime = drivingTime;
      return this;
    }

    /**
     * Required, like drivingTime; no relation between the two values is checked.
     */
    public Builder idleTime(Integer idleTime) {
      this.idleTime = idleTime;
      return this;
    }

    /**
     * extended fields: 1. not required 2. tags are greater than 100
     */
    public Builder minEngineLoad(Integer minEngineLoad) {
      // Stores any int, including one above maxEngineLoad. Neither the setter nor build() checks
      // that a min value stays at or below its max.
      this.minEngineLoad = minEngineLoad;
      return this;
    }

    public Builder maxEngineLoad(Integer maxEngineLoad) {
      this.maxEngineLoad = maxEngineLoad;
      return this;
    }

    public Builder minCoolantTemperature(Integer minCoolantTemperature) {
      this.minCoolantTemperature = minCoolantTemperature;
      return this;
    }

    public Builder maxCoolantTemperature(Integer maxCoolantTemperature) {
      this.maxCoolantTemperature = maxCoolantTemperature;
      return this;
    }

    public Builder minManifoldPressure(Integer minManifoldPressure) {
      this.minManifoldPressure = minManifoldPressure;
      return this;
    }

    public Builder maxManifoldPressure(Integer maxManifoldPressure) {
      this.maxManifoldPressure = maxManifoldPressure;
      return this;
    }

    public Builder minEngineRpm(Integer minEngineRpm) {
      this.minEngineRpm = minEngineRpm;
      return this;
    }

    public Builder maxEngineRpm(Integer maxEngineRpm) {
      this.maxEngineRpm = maxEngineRpm;
      return this;
    }

    public Builder minVehicleSpeed(Integer minVehicleSpeed) {
      this.minVehicleSpeed = minVehicleSpeed;
      return this;
    }

    public Builder maxVehicleSpeed(Integer maxVehicleSpeed) {
      this.maxVehicleSpeed = maxVehicleSpeed;
      return this;
    }

    public Builder minAirTemperature(Integer minAirTemperature) {
      this.minAirTemperature = minAirTemperature;
      return this;
    }

    public Builder maxAirTemperature(Integer maxAirTemperature) {
      this.maxAirTemperature = maxAirTemperature;
      return this;
    }

    public Builder minThrottlePosition(Integer minThrottlePosition) {
      this.minThrottlePosition = minThrottlePosition;
      return this;
    }

    public Builder maxThrottlePosition(Integer maxThrottlePosition) {
      this.maxThrottlePosition = maxThrottlePosition;
      return this;
    }

    public Builder minFuelLevel(Integer minFuelLevel) {
      this.minFuelLevel = minFuelLevel;
      return this;
    }

    public Builder maxFuelLevel(Integer maxFuelLevel) {
      this.maxFuelLevel = maxFuelLevel;
      return this;
    }

    public Builder minMassAirFlow(Integer minMassAirFlow) {
      this.minMassAirFlow = minMassAirFlow;
      return this;
    }

    public Builder maxMassAirFlow(Integer maxMassAirFlow) {
      this.maxMassAirFlow = maxMassAirFlow;
      return this;
    }

    public Builder minBatteryVoltage(Integer minBatteryVoltage) {
      this.minBatteryVoltage = minBatteryVoltage;
      return this;
    }

    public Builder maxBatteryVoltage(Integer maxBatteryVoltage) {
      this.maxBatteryVoltage = maxBatteryVoltage;
      return this;
    }

    public Builder minFuelRailPressure(Integer minFuelRailPressure) {
      this.minFuelRailPressure = minFuelRailPressure;
      return this;
    }

    public Builder maxFuelRailPressure(Integer maxFuelRailPressure) {
      this.maxFuelRailPressure = maxFuelRailPressure;
      return this;
    }

    public Builder minCommandedExhaustGasRecirculation(
        Integer minCommandedExhaustGasRecirculation) {
      this.minCommandedExhaustGasRecirculation = minCommandedExhaustGasRecirculation;
      return this;
    }

    public Builder maxCommandedExhaustGasRecirculation(
        Integer maxCommandedExhaustGasRecirculation) {
      this.maxCommandedExhaustGasRecirculation = maxCommandedExhaustGasRecirculation;
      return this;
    }

    public Builder minBarometricPressure(Integer minBarometricPressure) {
      this.minBarometricPressure = minBarometricPressure;
      return this;
    }

    public Builder maxBarometricPressure(Integer maxBarometricPressure) {
      this.maxBarometricPressure = maxBarometricPressure;
      return this;
    }

    public Builder minCatalystTemperature(Integer minCatalystTemperature) {
      this.minCatalystTemperature = minCatalystTemperature;
      return this;
    }

    public Builder maxCatalystTemperature(Integer maxCatalystTemperature) {
      this.maxCatalystTemperature = maxCatalystTemperature;
      return this;
    }

    public Builder minAbsoluteLoad(Integer minAbsoluteLoad) {
      this.minAbsoluteLoad = minAbsoluteLoad;
      return this;
    }

    public Builder maxAbsoluteLoad(Integer maxAbsoluteLoad) {
      this.maxAbsoluteLoad = maxAbsoluteLoad;
      return this;
    }

    public Builder minAmbientAirTemperature(Integer minAmbientAirTemperature) {
      this.minAmbientAirTemperature = minAmbientAirTemperature;
      return this;
    }

    public Builder maxAmbientAirTemperature(Integer maxAmbientAirTemperature) {
      this.maxAmbientAirTemperature = maxAmbientAirTemperature;
      return this;
    }

    public Builder minEngineOilTemperature(Integer minEngineOilTemperature) {
      this.minEngineOilTemperature = minEngineOilTemperature;
      return this;
    }

    public Builder maxEngineOilTemperature(Integer maxEngineOilTemperature) {
      this.maxEngineOilTemperature = maxEngineOilTemperature;
      return this;
    }

    public Builder minChargeAirCoolerTemperature(Integer minChargeAirCoolerTemperature) {
      this.minChargeAirCoolerTemperature = minChargeAirCoolerTemperature;
      return this;
    }

    public Builder maxChargeAirCoolerTemperature(Integer maxChargeAirCoolerTemperature) {
      this.maxChargeAirCoolerTemperature = maxChargeAirCoolerTemperature;
      return this;
    }

    public Builder minExhaustGasTemperature(Integer minExhaustGasTemperature) {
      this.minExhaustGasTemperature = minExhaustGasTemperature;
      return this;
    }

    public Builder maxExhaustGasTemperature(Integer maxExhaustGasTemperature) {
      this.maxExhaustGasTemperature = maxExhaustGasTemperature;
      return this;
    }

    public Builder minAccelerationAvgX(Integer minAccelerationAvgX) {
      this.minAccelerationAvgX = minAccelerationAvgX;
      return this;
    }

    public Builder maxAccelerationAvgX(Integer maxAccelerationAvgX) {
      this.maxAccelerationAvgX = maxAccelerationAvgX;
      return this;
    }

    public Builder minAccelerationAvgY(Integer minAccelerationAvgY) {
      this.minAccelerationAvgY = minAccelerationAvgY;
      return this;
    }

    public Builder maxAccelerationAvgY(Integer maxAccelerationAvgY) {
      this.maxAccelerationAvgY = maxAccelerationAvgY;
      return this;
    }

    public Builder minAccelerationAvgZ(Integer minAccelerationAvgZ) {
      this.minAccelerationAvgZ = minAccelerationAvgZ;
      return this;
    }

    public Builder maxAccelerationAvgZ(Integer maxAccelerationAvgZ) {
      this.maxAccelerationAvgZ = maxAccelerationAvgZ;
      return this;
    }

    public Builder minAccelerationAvg(Integer minAccelerationAvg) {
      this.minAccelerationAvg = minAccelerationAvg;
      return this;
    }

    public Builder maxAccelerationAvg(Integer maxAccelerationAvg) {
      this.maxAccelerationAvg = maxAccelerationAvg;
      return this;
    }

    public Builder minFuelRate(Integer minFuelRate) {
      this.minFuelRate = minFuelRate;
      return this;
    }

    public Builder maxFuelRate(Integer maxFuelRate) {
      this.maxFuelRate = maxFuelRate;
      return this;
    }

    /**
     * Signed altitude values of any sign are accepted; the adapter encodes them with zigzag.
     */
    public Builder minAltitude(Integer minAltitude) {
      this.minAltitude = minAltitude;
      return this;
    }

    public Builder maxAltitude(Integer maxAltitude) {
      this.maxAltitude = maxAltitude;
      return this;
    }

    /**
     * Validates and assembles the message. It is also the last step of decode, so a decoded stream
     * missing a required tag fails here, not while it is being read.
     */
    @Override
    public ProtoBufTrack build() {
      // These nine are exactly the fields annotated REQUIRED. Any one still null stops the build,
      // whichever of the others are set.
      if (startDateInMillis == null
          || endDateInMillis == null
          || distance == null
          || latitudeFrom == null
          || longitudeFrom == null
          || latitudeTo == null
          || longitudeTo == null
          || drivingTime == null
          || idleTime == null) {
        // missingRequiredFields receives value and name pairs and returns the exception that is
        // thrown here, so no partial message is ever returned.
        throw com.squareup.wire.internal.Internal
            .missingRequiredFields(startDateInMillis, "startDateInMillis", endDateInMillis,
          "endDateInMillis", distance, "distance", latitudeFrom, "latitudeFrom",
          longitudeFrom, "longitudeFrom", latitudeTo, "latitudeTo", longitudeTo,
          "longitudeTo", drivingTime, "drivingTime", idleTime, "idleTime");
      }
      // Hands the builder's current lists to the constructor, which freezes them.
      // buildUnknownFields supplies whatever was added through addUnknownField or
      // addUnknownFields.
      return new ProtoBufTrack(startDateInMillis, endDateInMillis, distance, latitudeFrom,
          longitudeFrom, latitudeTo, longitudeTo, locationFrom, locationTo, speedUp,
          braking, corneringLeft, corneringRight, drivingTime,
          idleTime, minEngineLoad, maxEngineLoad, minCoolantTemperature,
          maxCoolantTemperature, minManifoldPressure, maxManifoldPressure,
          minEngineRpm, maxEngineRpm, minVehicleSpeed, maxVehicleSpeed,
          minAirTemperature, maxAirTemperature, minThrottlePosition,
          maxThrottlePosition, minFuelLevel, maxFuelLevel, minMassAirFlow,
          maxMassAirFlow, minBatteryVoltage, maxBatteryVoltage, minFuelRailPressure,
          maxFuelRailPressure, minCommandedExhaustGasRecirculation,
          maxCommandedExhaustGasRecirculation, minBarometricPressure,
          maxBarometricPressure, minCatalystTemperature, maxCatalystTemperature,
          minAbsoluteLoad, maxAbsoluteLoad, minAmbientAirTemperature,
          maxAmbientAirTemperature, minEngineOilTemperature,
          maxEngineOilTemperature, minChargeAirCoolerTemperature,
          maxChargeAirCoolerTemperature, minExhaustGasTemperature,
          maxExhaustGasTemperature, minAccelerationAvgX, maxAccelerationAvgX,
          minAccelerationAvgY, maxAccelerationAvgY, minAccelerationAvgZ,
          maxAccelerationAvgZ, minAccelerationAvg, maxAccelerationAvg, minFuelRate,
          maxFuelRate, minAltitude, maxAltitude, super.buildUnknownFields());
    }
  }

  /**
   * Codec for the wire format. encodedSize and encode must agree field for field, and decode must
   * recognise the same tags with the same adapters. redact removes nested datagram details and
   * unknown fields.
   */
  private static final class ProtoAdapter_ProtoBufTrack extends ProtoAdapter<ProtoBufTrack> {
    /**
     * No-argument constructor used by the ADAPTER field; the class is private, so nothing outside
     * this file can create another instance.
     */
    ProtoAdapter_ProtoBufTrack() {
      // LENGTH_DELIMITED tells Wire that a ProtoBufTrack nested in another message is written as a
      // length prefix followed by its body, and that length comes from encodedSize.
      super(com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, ProtoBufTrack.class);
    }

    /**
     * Sums each field's key and value size exactly as encode writes them. If the two ever
     * disagree, the length prefix written for a nested track would not match its bytes.
     */
    @Override
    public int encodedSize(ProtoBufTrack value) {
      // Required fields are always sized. For example, startDateInMillis 1000 needs a one-byte key
      // (1 << 3 = 8) and a two-byte varint, three bytes in all, and each double adds nine. Each
      // repeated element adds its own key, length prefix and body, so an empty list adds zero. The
      // unknown-field bytes are added last, at their stored size.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.startDateInMillis)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.endDateInMillis)
          + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.distance)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(4, value.latitudeFrom)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(5, value.longitudeFrom)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(6, value.latitudeTo)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(7, value.longitudeTo)
          + (value.locationFrom != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.locationFrom) : 0)
          + (value.locationTo != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.locationTo) : 0)
          + ProtoBufRealTimeDatagram.ADAPTER.asRepeated().encodedSizeWithTag(10, value.speedUp)
          + ProtoBufRealTimeDatagram.ADAPTER.asRepeated().encodedSizeWithTag(11, value.braking)
          + ProtoBufRealTimeDatagram.ADAPTER.asRepeated().encodedSizeWithTag(12, value.corneringLeft)
          + ProtoBufRealTimeDatagram.ADAPTER.asRepeated().encodedSizeWithTag(13, value.corneringRight)
          + ProtoAdapter.UINT32.encodedSizeWithTag(14, value.drivingTime)
          + ProtoAdapter.UINT32.encodedSizeWithTag(15, value.idleTime)
          + (value.minEngineLoad != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(110, value.minEngineLoad) : 0)
          + (value.maxEngineLoad != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(111, value.maxEngineLoad) : 0)
          + (value.minCoolantTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(112, value.minCoolantTemperature) : 0)
          + (value.maxCoolantTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(113, value.maxCoolantTemperature) : 0)
          + (value.minManifoldPressure != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(114, value.minManifoldPressure) : 0)
          + (value.maxManifoldPressure != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(115, value.maxManifoldPressure) : 0)
          + (value.minEngineRpm != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(116, value.minEngineRpm) : 0)
          + (value.maxEngineRpm != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(117, value.maxEngineRpm) : 0)
          + (value.minVehicleSpeed != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(118, value.minVehicleSpeed) : 0)
          + (value.maxVehicleSpeed != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(119, value.maxVehicleSpeed) : 0)
          + (value.minAirTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(120, value.minAirTemperature) : 0)
          + (value.maxAirTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(121, value.maxAirTemperature) : 0)
          + (value.minThrottlePosition != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(122, value.minThrottlePosition) : 0)
          + (value.maxThrottlePosition != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(123, value.maxThrottlePosition) : 0)
          + (value.minFuelLevel != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(124, value.minFuelLevel) : 0)
          + (value.maxFuelLevel != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(125, value.maxFuelLevel) : 0)
          + (value.minMassAirFlow != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(126, value.minMassAirFlow) : 0)
          + (value.maxMassAirFlow != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(127, value.maxMassAirFlow) : 0)
          + (value.minBatteryVoltage != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(128, value.minBatteryVoltage) : 0)
          + (value.maxBatteryVoltage != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(129, value.maxBatteryVoltage) : 0)
          + (value.minFuelRailPressure != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(130, value.minFuelRailPressure) : 0)
          + (value.maxFuelRailPressure != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(131, value.maxFuelRailPressure) : 0)
          + (value.minCommandedExhaustGasRecirculation != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(132, value.minCommandedExhaustGasRecirculation) : 0)
          + (value.maxCommandedExhaustGasRecirculation != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(133, value.maxCommandedExhaustGasRecirculation) : 0)
          + (value.minBarometricPressure != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(134, value.minBarometricPressure) : 0)
          + (value.maxBarometricPressure != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(135, value.maxBarometricPressure) : 0)
          + (value.minCatalystTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(136, value.minCatalystTemperature) : 0)
          + (value.maxCatalystTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(137, value.maxCatalystTemperature) : 0)
          + (value.minAbsoluteLoad != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(138, value.minAbsoluteLoad) : 0)
          + (value.maxAbsoluteLoad != null
          ? ProtoAdapter.UINT32.encodedSizeWithTag(139, value.maxAbsoluteLoad) : 0)
          + (value.minAmbientAirTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(140, value.minAmbientAirTemperature) : 0)
          + (value.maxAmbientAirTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(141, value.maxAmbientAirTemperature) : 0)
          + (value.minEngineOilTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(142, value.minEngineOilTemperature) : 0)
          + (value.maxEngineOilTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(143, value.maxEngineOilTemperature) : 0)
          + (value.minChargeAirCoolerTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(144, value.minChargeAirCoolerTemperature) : 0)
          + (value.maxChargeAirCoolerTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(145, value.maxChargeAirCoolerTemperature) : 0)
          + (value.minExhaustGasTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(146, value.minExhaustGasTemperature) : 0)
          + (value.maxExhaustGasTemperature != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(147, value.maxExhaustGasTemperature) : 0)
          + (value.minAccelerationAvgX != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(148, value.minAccelerationAvgX) : 0)
          + (value.maxAccelerationAvgX != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(149, value.maxAccelerationAvgX) : 0)
          + (value.minAccelerationAvgY != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(150, value.minAccelerationAvgY) : 0)
          + (value.maxAccelerationAvgY != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(151, value.maxAccelerationAvgY) : 0)
          + (value.minAccelerationAvgZ != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(152, value.minAccelerationAvgZ) : 0)
          + (value.maxAccelerationAvgZ != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(153, value.maxAccelerationAvgZ) : 0)
          + (value.minAccelerationAvg != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(154, value.minAccelerationAvg) : 0)
          + (value.maxAccelerationAvg != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(155, value.maxAccelerationAvg) : 0)
          + (value.minFuelRate != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(156, value.minFuelRate) : 0)
          + (value.maxFuelRate != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(157, value.maxFuelRate) : 0)
          + (value.minAltitude != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(158, value.minAltitude) : 0)
          + (value.maxAltitude != null
          ? ProtoAdapter.SINT32.encodedSizeWithTag(159, value.maxAltitude) : 0)
          + value.unknownFields().size();
    }

    /**
     * Writes the fields in ascending tag order: required and repeated ones always, optional ones
     * only when non-null, and then the stored unknown bytes.
     */
    @Override
    public void encode(ProtoWriter writer, ProtoBufTrack value) throws IOException {
      // Required fields have no null guard here; build() is what ensures they are present.
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.startDateInMillis);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.endDateInMillis);
      ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.distance);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 4, value.latitudeFrom);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 5, value.longitudeFrom);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 6, value.latitudeTo);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 7, value.longitudeTo);
      // This null check mirrors the one in encodedSize; the two must change together, or the
      // computed size and the written bytes diverge.
      if (value.locationFrom != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.locationFrom);
      }
      if (value.locationTo != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.locationTo);
      }
      // Each list element is written as a separate tag-10 record, in list order. An empty list
      // writes nothing, which decode reads back as an empty list.
      ProtoBufRealTimeDatagram.ADAPTER.asRepeated().encodeWithTag(writer, 10, value.speedUp);
      ProtoBufRealTimeDatagram.ADAPTER.asRepeated().encodeWithTag(writer, 11, value.braking);
      ProtoBufRealTimeDatagram.ADAPTER.asRepeated().encodeWithTag(writer, 12, value.corneringLeft);
      ProtoBufRealTimeDatagram.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.corneringRight);
      // The timing fields come after the lists only because the output follows tag order; decode
      // accepts fields in any order.
      ProtoAdapter.UINT32.encodeWithTag(writer, 14, value.drivingTime);
      ProtoAdapter.UINT32.encodeWithTag(writer, 15, value.idleTime);
      // The extended fields, tags 110 to 159, follow in tag order, each behind its own null check.
      if (value.minEngineLoad != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 110, value.minEngineLoad);
      }
      if (value.maxEngineLoad != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 111, value.maxEngineLoad);
      }
      if (value.minCoolantTemperature != null) {
        // Signed fields are written with SINT32 here and read with SINT32 in decode. For every
        // tag, the adapter in the annotation, encodedSize, encode and decode has to be the same.
        ProtoAdapter.SINT32.encodeWithTag(writer, 112, value.minCoolantTemperature);
      }
      if (value.maxCoolantTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 113, value.maxCoolantTemperature);
      }
      if (value.minManifoldPressure != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 114, value.minManifoldPressure);
      }
      if (value.maxManifoldPressure != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 115, value.maxManifoldPressure);
      }
      if (value.minEngineRpm != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 116, value.minEngineRpm);
      }
      if (value.maxEngineRpm != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 117, value.maxEngineRpm);
      }
      if (value.minVehicleSpeed != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 118, value.minVehicleSpeed);
      }
      if (value.maxVehicleSpeed != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 119, value.maxVehicleSpeed);
      }
      if (value.minAirTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 120, value.minAirTemperature);
      }
      if (value.maxAirTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 121, value.maxAirTemperature);
      }
      if (value.minThrottlePosition != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 122, value.minThrottlePosition);
      }
      if (value.maxThrottlePosition != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 123, value.maxThrottlePosition);
      }
      if (value.minFuelLevel != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 124, value.minFuelLevel);
      }
      if (value.maxFuelLevel != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 125, value.maxFuelLevel);
      }
      if (value.minMassAirFlow != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 126, value.minMassAirFlow);
      }
      if (value.maxMassAirFlow != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 127, value.maxMassAirFlow);
      }
      if (value.minBatteryVoltage != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 128, value.minBatteryVoltage);
      }
      if (value.maxBatteryVoltage != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 129, value.maxBatteryVoltage);
      }
      if (value.minFuelRailPressure != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 130, value.minFuelRailPressure);
      }
      if (value.maxFuelRailPressure != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 131, value.maxFuelRailPressure);
      }
      if (value.minCommandedExhaustGasRecirculation != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 132, value.minCommandedExhaustGasRecirculation);
      }
      if (value.maxCommandedExhaustGasRecirculation != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 133, value.maxCommandedExhaustGasRecirculation);
      }
      if (value.minBarometricPressure != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 134, value.minBarometricPressure);
      }
      if (value.maxBarometricPressure != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 135, value.maxBarometricPressure);
      }
      if (value.minCatalystTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 136, value.minCatalystTemperature);
      }
      if (value.maxCatalystTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 137, value.maxCatalystTemperature);
      }
      if (value.minAbsoluteLoad != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 138, value.minAbsoluteLoad);
      }
      if (value.maxAbsoluteLoad != null) {
        ProtoAdapter.UINT32.encodeWithTag(writer, 139, value.maxAbsoluteLoad);
      }
      if (value.minAmbientAirTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 140, value.minAmbientAirTemperature);
      }
      if (value.maxAmbientAirTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 141, value.maxAmbientAirTemperature);
      }
      if (value.minEngineOilTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 142, value.minEngineOilTemperature);
      }
      if (value.maxEngineOilTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 143, value.maxEngineOilTemperature);
      }
      if (value.minChargeAirCoolerTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 144, value.minChargeAirCoolerTemperature);
      }
      if (value.maxChargeAirCoolerTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 145, value.maxChargeAirCoolerTemperature);
      }
      if (value.minExhaustGasTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 146, value.minExhaustGasTemperature);
      }
      if (value.maxExhaustGasTemperature != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 147, value.maxExhaustGasTemperature);
      }
      if (value.minAccelerationAvgX != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 148, value.minAccelerationAvgX);
      }
      if (value.maxAccelerationAvgX != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 149, value.maxAccelerationAvgX);
      }
      if (value.minAccelerationAvgY != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 150, value.minAccelerationAvgY);
      }
      if (value.maxAccelerationAvgY != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 151, value.maxAccelerationAvgY);
      }
      if (value.minAccelerationAvgZ != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 152, value.minAccelerationAvgZ);
      }
      if (value.maxAccelerationAvgZ != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 153, value.maxAccelerationAvgZ);
      }
      if (value.minAccelerationAvg != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 154, value.minAccelerationAvg);
      }
      if (value.maxAccelerationAvg != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 155, value.maxAccelerationAvg);
      }
      if (value.minFuelRate != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 156, value.minFuelRate);
      }
      if (value.maxFuelRate != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 157, value.maxFuelRate);
      }
      if (value.minAltitude != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 158, value.minAltitude);
      }
      if (value.maxAltitude != null) {
        ProtoAdapter.SINT32.encodeWithTag(writer, 159, value.maxAltitude);
      }
      // Unknown fields go last, so a message that is decoded and encoded again keeps their bytes
      // but may move them after the known fields.
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads one message body field by field into a fresh Builder, then relies on build() for the
     * required-field check.
     */
    @Override
    public ProtoBufTrack decode(com.squareup.wire.ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage limits reading to this message's bytes and returns a token that endMessage
      // must receive. Each nested datagram decode opens and closes its own scope inside this one.
      long token = reader.beginMessage();
      int tag;
      // nextTag returns -1 once this message's bytes are used up. Tags may arrive in any order,
      // and if a scalar tag appears twice, the last value wins because each setter overwrites.
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1:
            // UINT64 decode yields a Long; a wire value above Long.MAX_VALUE arrives as a negative
            // Long.
            builder.startDateInMillis(ProtoAdapter.UINT64.decode(reader));
            break;
          case 2:
            builder.endDateInMillis(ProtoAdapter.UINT64.decode(reader));
            break;
          case 3:
            builder.distance(ProtoAdapter.UINT32.decode(reader));
            break;
          case 4:
            // DOUBLE decode reads eight fixed bytes, so the value comes back bit for bit as it was
            // written.
            builder.latitudeFrom(ProtoAdapter.DOUBLE.decode(reader));
            break;
          case 5:
            builder.longitudeFrom(ProtoAdapter.DOUBLE.decode(reader));
            break;
          case 6:
            builder.latitudeTo(ProtoAdapter.DOUBLE.decode(reader));
            break;
          case 7:
            builder.longitudeTo(ProtoAdapter.DOUBLE.decode(reader));
            break;
          case 8:
            // STRING decode reads a length-prefixed UTF-8 value, so a tag that is present always
            // yields a non-null String.
            builder.locationFrom(ProtoAdapter.STRING.decode(reader));
            break;
          case 9:
            builder.locationTo(ProtoAdapter.STRING.decode(reader));
            break;
          case 10:
            // Appends to the builder's own list instead of calling the setter, so repeated records
            // accumulate. The nested adapter reads exactly one length-delimited datagram per
            // record.
            builder.speedUp.add(ProtoBufRealTimeDatagram.ADAPTER.decode(reader));
            break;
          case 11:
            builder.braking.add(ProtoBufRealTimeDatagram.ADAPTER.decode(reader));
            break;
          case 12:
            builder.corneringLeft.add(ProtoBufRealTimeDatagram.ADAPTER.decode(reader));
            break;
          case 13:
            builder.corneringRight.add(ProtoBufRealTimeDatagram.ADAPTER.decode(reader));
            break;
          case 14:
            // The required field is read into the builder; if the stream never contains tag 14,
            // build() at the end throws.
            builder.drivingTime(ProtoAdapter.UINT32.decode(reader));
            break;
          case 15:
            builder.idleTime(ProtoAdapter.UINT32.decode(reader));
            break;
          case 110:
            // The extended tags map one to one onto the annotated fields. Each case here, its
            // annotation and its encode call must name the same adapter.
            builder.minEngineLoad(ProtoAdapter.UINT32.decode(reader));
            break;
          case 111:
            builder.maxEngineLoad(ProtoAdapter.UINT32.decode(reader));
            break;
          case 112:
            // SINT32 decode undoes zigzag, so a stored 79 becomes -40. Reading this tag with
            // UINT32 instead would return 79 without any error.
            builder.minCoolantTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 113:
            builder.maxCoolantTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 114:
            builder.minManifoldPressure(ProtoAdapter.UINT32.decode(reader));
            break;
          case 115:
            builder.maxManifoldPressure(ProtoAdapter.UINT32.decode(reader));
            break;
          case 116:
            builder.minEngineRpm(ProtoAdapter.UINT32.decode(reader));
            break;
          case 117:
            builder.maxEngineRpm(ProtoAdapter.UINT32.decode(reader));
            break;
          case 118:
            builder.minVehicleSpeed(ProtoAdapter.UINT32.decode(reader));
            break;
          case 119:
            builder.maxVehicleSpeed(ProtoAdapter.UINT32.decode(reader));
            break;
          case 120:
            builder.minAirTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 121:
            builder.maxAirTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 122:
            builder.minThrottlePosition(ProtoAdapter.UINT32.decode(reader));
            break;
          case 123:
            builder.maxThrottlePosition(ProtoAdapter.UINT32.decode(reader));
            break;
          case 124:
            builder.minFuelLevel(ProtoAdapter.UINT32.decode(reader));
            break;
          case 125:
            builder.maxFuelLevel(ProtoAdapter.UINT32.decode(reader));
            break;
          case 126:
            builder.minMassAirFlow(ProtoAdapter.UINT32.decode(reader));
            break;
          case 127:
            builder.maxMassAirFlow(ProtoAdapter.UINT32.decode(reader));
            break;
          case 128:
            builder.minBatteryVoltage(ProtoAdapter.SINT32.decode(reader));
            break;
          case 129:
            builder.maxBatteryVoltage(ProtoAdapter.SINT32.decode(reader));
            break;
          case 130:
            builder.minFuelRailPressure(ProtoAdapter.UINT32.decode(reader));
            break;
          case 131:
            builder.maxFuelRailPressure(ProtoAdapter.UINT32.decode(reader));
            break;
          case 132:
            builder.minCommandedExhaustGasRecirculation(ProtoAdapter.UINT32.decode(reader));
            break;
          case 133:
            builder.maxCommandedExhaustGasRecirculation(ProtoAdapter.UINT32.decode(reader));
            break;
          case 134:
            builder.minBarometricPressure(ProtoAdapter.UINT32.decode(reader));
            break;
          case 135:
            builder.maxBarometricPressure(ProtoAdapter.UINT32.decode(reader));
            break;
          case 136:
            builder.minCatalystTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 137:
            builder.maxCatalystTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 138:
            builder.minAbsoluteLoad(ProtoAdapter.UINT32.decode(reader));
            break;
          case 139:
            builder.maxAbsoluteLoad(ProtoAdapter.UINT32.decode(reader));
            break;
          case 140:
            builder.minAmbientAirTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 141:
            builder.maxAmbientAirTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 142:
            builder.minEngineOilTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 143:
            builder.maxEngineOilTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 144:
            builder.minChargeAirCoolerTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 145:
            builder.maxChargeAirCoolerTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 146:
            builder.minExhaustGasTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 147:
            builder.maxExhaustGasTemperature(ProtoAdapter.SINT32.decode(reader));
            break;
          case 148:
            builder.minAccelerationAvgX(ProtoAdapter.SINT32.decode(reader));
            break;
          case 149:
            builder.maxAccelerationAvgX(ProtoAdapter.SINT32.decode(reader));
            break;
          case 150:
            builder.minAccelerationAvgY(ProtoAdapter.SINT32.decode(reader));
            break;
          case 151:
            builder.maxAccelerationAvgY(ProtoAdapter.SINT32.decode(reader));
            break;
          case 152:
            builder.minAccelerationAvgZ(ProtoAdapter.SINT32.decode(reader));
            break;
          case 153:
            builder.maxAccelerationAvgZ(ProtoAdapter.SINT32.decode(reader));
            break;
          case 154:
            builder.minAccelerationAvg(ProtoAdapter.SINT32.decode(reader));
            break;
          case 155:
            builder.maxAccelerationAvg(ProtoAdapter.SINT32.decode(reader));
            break;
          case 156:
            builder.minFuelRate(ProtoAdapter.SINT32.decode(reader));
            break;
          case 157:
            builder.maxFuelRate(ProtoAdapter.SINT32.decode(reader));
            break;
          case 158:
            builder.minAltitude(ProtoAdapter.SINT32.decode(reader));
            break;
          case 159:
            builder.maxAltitude(ProtoAdapter.SINT32.decode(reader));
            break;
          // Any tag not listed, including tags 16 to 109, is kept rather than skipped, so it
          // survives re-encoding.
          default:
            // peekFieldEncoding reports the wire type of the pending field, so the matching raw
            // adapter can read the value without knowing what it means.
            com.squareup.wire.FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Stores the tag, its encoding and the raw value in the builder; encode writes them
            // back through unknownFields().
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
        }
      }
      // Closes the scope opened by beginMessage with the same token, which returns the reader to
      // any enclosing message.
      reader.endMessage(token);
      // Building last means a decoded track passes the same required-field check as one built by
      // hand.
      return builder.build();
    }

    /**
     * Returns a track whose nested datagrams are each redacted by their own adapter and whose
     * unknown fields are dropped. The scalar and string fields are kept as they are, since none of
     * them is marked for redaction here.
     */
    @Override
    public ProtoBufTrack redact(ProtoBufTrack value) {
      // Starting from newBuilder gives lists that the builder owns, so redactElements can replace
      // elements without touching the original message.
      Builder builder = value.newBuilder();
      // redactElements replaces each element with ProtoBufRealTimeDatagram.ADAPTER's redacted form
      // of it, keeping the list's size and order.
      com.squareup.wire.internal.Internal.redactElements(builder.speedUp, ProtoBufRealTimeDatagram.ADAPTER);
      com.squareup.wire.internal.Internal.redactElements(builder.braking, ProtoBufRealTimeDatagram.ADAPTER);
      com.squareup.wire.internal.Internal.redactElements(builder.corneringLeft, ProtoBufRealTimeDatagram.ADAPTER);
      com.squareup.wire.internal.Internal.redactElements(builder.corneringRight, ProtoBufRealTimeDatagram.ADAPTER);
      // Clears the unknown fields that newBuilder copied, so the redacted track carries only known
      // tags.
      builder.clearUnknownFields();
      // build() checks the required fields again. They are copied unchanged from value, so it
      // succeeds whenever value itself holds all of them.
      return builder.build();
    }
  }
}
