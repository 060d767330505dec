/*
 * Holds one immutable set of engine and motion readings as a protocol buffer message on the Wire
 * runtime: twenty-four 32-bit integer readings and one 64-bit time value, each optional and null
 * when absent. Instances come from the public constructors, from the Builder, whose build call
 * feeds the full constructor, or from the nested adapter's decode loop, which reads tagged fields
 * from a ProtoReader into a fresh Builder. The adapter's encodedSize and encode walk the same
 * fields in the same tag order and must agree byte for byte, since a length-delimited encoding
 * states its size ahead of its bytes. Unknown tags read from the wire are kept in unknownFields
 * and written back after the known fields, so a round trip keeps them.
 */
package com.obsatro.concord.tracking.model.proto;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

/**
 * Every field is final and boxed, so null marks a reading that was never set or never arrived.
 * That is distinct from an explicit zero, which is still encoded, compared and hashed as a value.
 */
public final class ProtoBufObdChunk extends Message<ProtoBufObdChunk, ProtoBufObdChunk.Builder> {
    /**
     * Shared codec for this message. The constructor hands it to the Message base, and
     * encodedSize, encode, decode and redact in the nested adapter define the wire format field by
     * field.
     */
    public static final ProtoAdapter<ProtoBufObdChunk> ADAPTER = new ProtoAdapter_ProtoBufObdChunk();

    private static final long serialVersionUID = 0L;

    /**
     * Zero for each reading. Neither decode nor the Builder fills these in, so an absent field
     * stays null, and a caller that wants zero must apply the matching DEFAULT_ constant itself.
     */
    public static final Integer DEFAULT_ENGINELOAD = 0;

    public static final Integer DEFAULT_COOLANTTEMPERATURE = 0;

    public static final Integer DEFAULT_MANIFOLDPRESSURE = 0;

    public static final Integer DEFAULT_ENGINERPM = 0;

    public static final Integer DEFAULT_VEHICLESPEED = 0;

    public static final Integer DEFAULT_AIRTEMPERATURE = 0;

    public static final Integer DEFAULT_THROTTLEPOSITION = 0;

    public static final Integer DEFAULT_FUELLEVEL = 0;

    public static final Integer DEFAULT_MASSAIRFLOW = 0;

    public static final Integer DEFAULT_BATTERYVOLTAGE = 0;

    public static final Integer DEFAULT_FUELRAILPRESSURE = 0;

    public static final Integer DEFAULT_COMMANDEDEXHAUSTGASRECIRCULATION = 0;

    public static final Integer DEFAULT_BAROMETRICPRESSURE = 0;

    public static final Integer DEFAULT_CATALYSTTEMPERATURE = 0;

    public static final Integer DEFAULT_ABSOLUTELOAD = 0;

    public static final Integer DEFAULT_AMBIENTAIRTEMPERATURE = 0;

    public static final Integer DEFAULT_ENGINEOILTEMPERATURE = 0;

    public static final Integer DEFAULT_CHARGEAIRCOOLERTEMPERATURE = 0;

    public static final Integer DEFAULT_EXHAUSTGASTEMPERATURE = 0;

    public static final Integer DEFAULT_ACCELERATIONAVGX = 0;

    public static final Integer DEFAULT_ACCELERATIONAVGY = 0;

    public static final Integer DEFAULT_ACCELERATIONAVGZ = 0;

    public static final Integer DEFAULT_FUELSYSTEMSTATUS = 0;

    public static final Integer DEFAULT_FUELRATE = 0;

    /**
     * Long rather than Integer, to match the UINT64 encoding of receivingTime at tag 30.
     */
    public static final Long DEFAULT_RECEIVINGTIME = 0L;

    /**
     * UINT32 fields are written as plain varints: one byte for 0 to 127 and two bytes up to 16383.
     * With tag 1 the key takes one byte, so an engineLoad of 75 encodes in two bytes in total.
     */
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer engineLoad;

    /**
     * SINT32 uses zigzag encoding, which maps 0, -1, 1, -2 to 0, 1, 2, 3, so readings that can go
     * below zero stay short. For example, -40 becomes 79 and fits in one varint byte.
     */
    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer coolantTemperature;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer manifoldPressure;

    /**
     * An engineRpm of 3000 needs a two-byte varint, being over 127 and under 16384, so with its
     * one-byte key it costs three bytes.
     */
    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer engineRpm;

    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer vehicleSpeed;

    @WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer airTemperature;

    @WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer throttlePosition;

    @WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer fuelLevel;

    @WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer massAirFlow;

    /**
     * Zigzag doubles non-negative values, so a batteryVoltage of 64 becomes 128 and needs two
     * bytes where UINT32 would need one. SINT32 only saves space when negatives occur.
     */
    @WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer batteryVoltage;

    @WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer fuelRailPressure;

    @WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer commandedExhaustGasRecirculation;

    @WireField(
        tag = 13,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer barometricPressure;

    @WireField(
        tag = 14,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer catalystTemperature;

    @WireField(
        tag = 15,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer absoluteLoad;

    /**
     * From tag 16 on, the field key (the tag shifted left by three, plus the wire type) no longer
     * fits in seven bits, so each of these fields spends two bytes on its key alone. Tag 16 as a
     * varint gives key 128.
     */
    @WireField(
        tag = 16,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer ambientAirTemperature;

    @WireField(
        tag = 17,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer engineOilTemperature;

    @WireField(
        tag = 18,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer chargeAirCoolerTemperature;

    @WireField(
        tag = 19,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer exhaustGasTemperature;

    /**
     * The three acceleration axes use SINT32, so a reading of -1 encodes as zigzag 1 in one byte.
     * Tag 20's key takes two bytes, so that axis value costs three bytes in all.
     */
    @WireField(
        tag = 20,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer accelerationAvgX;

    @WireField(
        tag = 21,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer accelerationAvgY;

    @WireField(
        tag = 22,
        adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer accelerationAvgZ;

    @WireField(
        tag = 23,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer fuelSystemStatus;

    @WireField(
        tag = 24,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer fuelRate;

    /**
     * Tags 25 to 29 have no field, so data carrying those tags lands in unknownFields on decode.
     * The key for tag 30 is 240, which takes two bytes, and the UINT64 varint grows seven bits per
     * byte, so a value of 2^40 takes six bytes.
     */
    @WireField(
        tag = 30,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long receivingTime;

    /**
     * Convenience form for values with no unknown fields. It delegates with ByteString.EMPTY, so
     * the full constructor stays the single place where fields are assigned.
     */
    public ProtoBufObdChunk(Integer engineLoad, Integer coolantTemperature, Integer manifoldPressure,
            Integer engineRpm, Integer vehicleSpeed, Integer airTemperature, Integer throttlePosition,
            Integer fuelLevel, Integer massAirFlow, Integer batteryVoltage, Integer fuelRailPressure,
            Integer commandedExhaustGasRecirculation, Integer barometricPressure, Integer catalystTemperature,
            Integer absoluteLoad, Integer ambientAirTemperature, Integer engineOilTemperature,
            Integer chargeAirCoolerTemperature, Integer exhaustGasTemperature, Integer accelerationAvgX,
            Integer accelerationAvgY, Integer accelerationAvgZ, Integer fuelSystemStatus, Integer fuelRate, Long receivingTime) {
        this(engineLoad, coolantTemperature, manifoldPressure, engineRpm, vehicleSpeed, airTemperature,
                throttlePosition, fuelLevel, massAirFlow, batteryVoltage, fuelRailPressure,
                commandedExhaustGasRecirculation, barometricPressure, catalystTemperature, absoluteLoad,
                ambientAirTemperature, engineOilTemperature, chargeAirCoolerTemperature, exhaustGasTemperature,
                accelerationAvgX, accelerationAvgY, accelerationAvgZ, fuelSystemStatus, fuelRate, receivingTime, ByteString.EMPTY);
    }

    public ProtoBufObdChunk(Integer engineLoad, Integer coolantTemperature, Integer manifoldPressure,
            Integer engineRpm, Integer vehicleSpeed, Integer airTemperature, Integer throttlePosition,
            Integer fuelLevel, Integer massAirFlow, Integer batteryVoltage, Integer fuelRailPressure,
            Integer commandedExhaustGasRecirculation, Integer barometricPressure, Integer catalystTemperature,
            Integer absoluteLoad, Integer ambientAirTemperature, Integer engineOilTemperature,
            Integer chargeAirCoolerTemperature, Integer exhaustGasTemperature, Integer accelerationAvgX,
            Integer accelerationAvgY, Integer accelerationAvgZ, Integer fuelSystemStatus, Integer fuelRate,
            Long receivingTime, ByteString unknownFields) {
        // Passing ADAPTER ties this instance's encoding to the nested adapter. The shorter
        // constructor supplies ByteString.EMPTY here rather than null.
        super(ADAPTER, unknownFields);
        // Values are stored as given, with no range or null check, so any Integer, null included,
        // is accepted for every field.
        this.engineLoad = engineLoad;
        this.coolantTemperature = coolantTemperature;
        this.manifoldPressure = manifoldPressure;
        this.engineRpm = engineRpm;
        this.vehicleSpeed = vehicleSpeed;
        this.airTemperature = airTemperature;
        this.throttlePosition = throttlePosition;
        this.fuelLevel = fuelLevel;
        this.massAirFlow = massAirFlow;
        this.batteryVoltage = batteryVoltage;
        this.fuelRailPressure = fuelRailPressure;
        this.commandedExhaustGasRecirculation = commandedExhaustGasRecirculation;
        this.barometricPressure = barometricPressure;
        this.catalystTemperature = catalystTemperature;
        this.absoluteLoad = absoluteLoad;
        this.ambientAirTemperature = ambientAirTemperature;
        this.engineOilTemperature = engineOilTemperature;
        this.chargeAirCoolerTemperature = chargeAirCoolerTemperature;
        this.exhaustGasTemperature = exhaustGasTemperature;
        this.accelerationAvgX = accelerationAvgX;
        this.accelerationAvgY = accelerationAvgY;
        this.accelerationAvgZ = accelerationAvgZ;
        this.fuelSystemStatus = fuelSystemStatus;
        this.fuelRate = fuelRate;
        this.receivingTime = receivingTime;
    }

    /**
     * Returns a mutable copy preloaded with every field and the unknown bytes. A caller can change
     * one reading and build a new chunk while this one stays untouched; the boxed values are
     * shared, which is harmless because Integer and Long are immutable.
     */
    @Override
    public final Builder newBuilder() {
        Builder builder = new Builder();
        builder.engineLoad = engineLoad;
        builder.coolantTemperature = coolantTemperature;
        builder.manifoldPressure = manifoldPressure;
        builder.engineRpm = engineRpm;
        builder.vehicleSpeed = vehicleSpeed;
        builder.airTemperature = airTemperature;
        builder.throttlePosition = throttlePosition;
        builder.fuelLevel = fuelLevel;
        builder.massAirFlow = massAirFlow;
        builder.batteryVoltage = batteryVoltage;
        builder.fuelRailPressure = fuelRailPressure;
        builder.commandedExhaustGasRecirculation = commandedExhaustGasRecirculation;
        builder.barometricPressure = barometricPressure;
        builder.catalystTemperature = catalystTemperature;
        builder.absoluteLoad = absoluteLoad;
        builder.ambientAirTemperature = ambientAirTemperature;
        builder.engineOilTemperature = engineOilTemperature;
        builder.chargeAirCoolerTemperature = chargeAirCoolerTemperature;
        builder.exhaustGasTemperature = exhaustGasTemperature;
        builder.accelerationAvgX = accelerationAvgX;
        builder.accelerationAvgY = accelerationAvgY;
        builder.accelerationAvgZ = accelerationAvgZ;
        builder.fuelSystemStatus = fuelSystemStatus;
        builder.fuelRate = fuelRate;
        builder.receivingTime = receivingTime;
        // Carrying unknownFields over keeps tags this class does not model, so a chunk built from
        // this builder re-encodes them after the known fields.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two chunks are equal only when every reading and the unknown bytes match. Internal.equals
     * treats two nulls as equal but null and 0 as different, so an unset fuelLevel does not equal
     * a fuelLevel of 0.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this)
            return true;
        // instanceof is false for null, so equals(null) returns false without reaching the field
        // comparisons.
        if (!(other instanceof ProtoBufObdChunk))
            return false;
        ProtoBufObdChunk o = (ProtoBufObdChunk) other;
        // Unknown bytes are compared first. Two chunks decoded from streams that carried different
        // extra tags are therefore unequal even when every modeled reading agrees.
        return unknownFields().equals(o.unknownFields())
                && com.squareup.wire.internal.Internal.equals(engineLoad, o.engineLoad)
                && com.squareup.wire.internal.Internal.equals(coolantTemperature, o.coolantTemperature)
                && com.squareup.wire.internal.Internal.equals(manifoldPressure, o.manifoldPressure)
                && com.squareup.wire.internal.Internal.equals(engineRpm, o.engineRpm)
                && com.squareup.wire.internal.Internal.equals(vehicleSpeed, o.vehicleSpeed)
                && com.squareup.wire.internal.Internal.equals(airTemperature, o.airTemperature)
                && com.squareup.wire.internal.Internal.equals(throttlePosition, o.throttlePosition)
                && com.squareup.wire.internal.Internal.equals(fuelLevel, o.fuelLevel)
                && com.squareup.wire.internal.Internal.equals(massAirFlow, o.massAirFlow)
                && com.squareup.wire.internal.Internal.equals(batteryVoltage, o.batteryVoltage)
                && com.squareup.wire.internal.Internal.equals(fuelRailPressure, o.fuelRailPressure)
                && com.squareup.wire.internal.Internal.equals(commandedExhaustGasRecirculation, o.commandedExhaustGasRecirculation)
                && com.squareup.wire.internal.Internal.equals(barometricPressure, o.barometricPressure)
                && com.squareup.wire.internal.Internal.equals(catalystTemperature, o.catalystTemperature)
                && com.squareup.wire.internal.Internal.equals(absoluteLoad, o.absoluteLoad)
                && com.squareup.wire.internal.Internal.equals(ambientAirTemperature, o.ambientAirTemperature)
                && com.squareup.wire.internal.Internal.equals(engineOilTemperature, o.engineOilTemperature)
                && com.squareup.wire.internal.Internal.equals(chargeAirCoolerTemperature, o.chargeAirCoolerTemperature)
                && com.squareup.wire.internal.Internal.equals(exhaustGasTemperature, o.exhaustGasTemperature)
                && com.squareup.wire.internal.Internal.equals(accelerationAvgX, o.accelerationAvgX)
                && com.squareup.wire.internal.Internal.equals(accelerationAvgY, o.accelerationAvgY)
                && com.squareup.wire.internal.Internal.equals(accelerationAvgZ, o.accelerationAvgZ)
                && com.squareup.wire.internal.Internal.equals(fuelSystemStatus, o.fuelSystemStatus)
                && com.squareup.wire.internal.Internal.equals(fuelRate, o.fuelRate)
                && com.squareup.wire.internal.Internal.equals(receivingTime, o.receivingTime);
    }

    @Override
    public final int hashCode() {
        // hashCode is a cache field inherited from Message, with 0 meaning not yet computed.
        // Caching is valid only because every field is final and immutable. A result that itself
        // comes out as 0 is recomputed on each call and gives the same answer.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Fields are folded in the same order equals checks them, multiplying by 37 at each
            // step so equal chunks hash alike. An absent field contributes 0, the same as an
            // Integer 0, so such chunks may collide while equals still tells them apart.
            result = result * 37 + (engineLoad != null ? engineLoad.hashCode() : 0);
            result = result * 37 + (coolantTemperature != null ? coolantTemperature.hashCode() : 0);
            result = result * 37 + (manifoldPressure != null ? manifoldPressure.hashCode() : 0);
            result = result * 37 + (engineRpm != null ? engineRpm.hashCode() : 0);
            result = result * 37 + (vehicleSpeed != null ? vehicleSpeed.hashCode() : 0);
            result = result * 37 + (airTemperature != null ? airTemperature.hashCode() : 0);
            result = result * 37 + (throttlePosition != null ? throttlePosition.hashCode() : 0);
            result = result * 37 + (fuelLevel != null ? fuelLevel.hashCode() : 0);
            result = result * 37 + (massAirFlow != null ? massAirFlow.hashCode() : 0);
            result = result * 37 + (batteryVoltage != null ? batteryVoltage.hashCode() : 0);
            result = result * 37 + (fuelRailPressure != null ? fuelRailPressure.hashCode() : 0);
            result = result * 37 + (commandedExhaustGasRecirculation != null ? commandedExhaustGasRecirculation.hashCode() : 0);
            result = result * 37 + (barometricPressure != null ? barometricPressure.hashCode() : 0);
            result = result * 37 + (catalystTemperature != null ? catalystTemperature.hashCode() : 0);
            result = result * 37 + (absoluteLoad != null ? absoluteLoad.hashCode() : 0);
            result = result * 37 + (ambientAirTemperature != null ? ambientAirTemperature.hashCode() : 0);
            result = result * 37 + (engineOilTemperature != null ? engineOilTemperature.hashCode() : 0);
            result = result * 37 + (chargeAirCoolerTemperature != null ? chargeAirCoolerTemperature.hashCode() : 0);
            result = result * 37 + (exhaustGasTemperature != null ? exhaustGasTemperature.hashCode() : 0);
            result = result * 37 + (accelerationAvgX != null ? accelerationAvgX.hashCode() : 0);
            result = result * 37 + (accelerationAvgY != null ? accelerationAvgY.hashCode() : 0);
            result = result * 37 + (accelerationAvgZ != null ? accelerationAvgZ.hashCode() : 0);
            result = result * 37 + (fuelSystemStatus != null ? fuelSystemStatus.hashCode() : 0);
            result = result * 37 + (fuelRate != null ? fuelRate.hashCode() : 0);
            // Long.hashCode folds the 64-bit time into 32 bits by XOR of its upper and lower
            // halves.
            result = result * 37 + (receivingTime != null ? receivingTime.hashCode() : 0);
            // Concurrent first calls may each compute and store the value; since the result
            // depends only on final fields, they all store the same number.
            hashCode = result;
        }
        return result;
    }

    /**
     * Lists only non-null fields, in tag order, and leaves unknownFields out entirely, so two
     * unequal chunks can print the same text.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Each entry starts with a comma and space, so entries can be appended without tracking
        // whether one came before. The first separator is removed when the text is finished.
        if (engineLoad != null)
            builder.append(", engineLoad=").append(engineLoad);
        if (coolantTemperature != null)
            builder.append(", coolantTemperature=").append(coolantTemperature);
        if (manifoldPressure != null)
            builder.append(", manifoldPressure=").append(manifoldPressure);
        if (engineRpm != null)
            builder.append(", engineRpm=").append(engineRpm);
        if (vehicleSpeed != null)
            builder.append(", vehicleSpeed=").append(vehicleSpeed);
        if (airTemperature != null)
            builder.append(", airTemperature=").append(airTemperature);
        if (throttlePosition != null)
            builder.append(", throttlePosition=").append(throttlePosition);
        if (fuelLevel != null)
            builder.append(", fuelLevel=").append(fuelLevel);
        if (massAirFlow != null)
            builder.append(", massAirFlow=").append(massAirFlow);
        if (batteryVoltage != null)
            builder.append(", batteryVoltage=").append(batteryVoltage);
        if (fuelRailPressure != null)
            builder.append(", fuelRailPressure=").append(fuelRailPressure);
        if (commandedExhaustGasRecirculation != null)
            builder.append(", commandedExhaustGasRecirculation=").append(commandedExhaustGasRecirculation);
        if (barometricPressure != null)
            builder.append(", barometricPressure=").append(barometricPressure);
        if (catalystTemperature != null)
            builder.append(", catalystTemperature=").append(catalystTemperature);
        if (absoluteLoad != null)
            builder.append(", absoluteLoad=").append(absoluteLoad);
        if (ambientAirTemperature != null)
            builder.append(", ambientAirTemperature=").append(ambientAirTemperature);
        if (engineOilTemperature != null)
            builder.append(", engineOilTemperature=").append(engineOilTemperature);
        if (chargeAirCoolerTemperature != null)
            builder.append(", chargeAirCoolerTemperature=").append(chargeAirCoolerTemperature);
        if (exhaustGasTemperature != null)
            builder.append(", exhaustGasTemperature=").append(exhaustGasTemperature);
        if (accelerationAvgX != null)
            builder.append(", accelerationAvgX=").append(accelerationAvgX);
        if (accelerationAvgY != null)
            builder.append(", accelerationAvgY=").append(accelerationAvgY);
        if (accelerationAvgZ != null)
            builder.append(", accelerationAvgZ=").append(accelerationAvgZ);
        if (fuelSystemStatus != null)
            builder.append(", fuelSystemStatus=").append(fuelSystemStatus);
        if (fuelRate != null)
            builder.append(", fuelRate=").append(fuelRate);
        if (receivingTime != null)
            builder.append(", receivingTime=").append(receivingTime);
        // replace(0, 2, ...) swaps the leading comma and space for the opening text. With
        // engineRpm 3000 and fuelLevel 50 set, ", engineRpm=3000, fuelLevel=50" becomes
        // "ProtoBufObdChunk{engineRpm=3000, fuelLevel=50}". With every field null the buffer is
        // empty, StringBuilder clamps the end index to 0, and the output is "ProtoBufObdChunk{}".
        return builder.replace(0, 2, "ProtoBufObdChunk{").append('}').toString();
    }

    /**
     * Codec for this message. It holds no fields of its own, so the single instance in ADAPTER
     * serves every encode, decode and redact call.
     */
    private static final class ProtoAdapter_ProtoBufObdChunk extends ProtoAdapter<ProtoBufObdChunk> {
        ProtoAdapter_ProtoBufObdChunk() {
            // LENGTH_DELIMITED declares that, when this message sits inside another, it is written
            // as a length prefix followed by the bytes encode produces. That prefix comes from
            // encodedSize.
            super(com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, ProtoBufObdChunk.class);
        }

        /**
         * Must return exactly the number of bytes encode writes for the same value, since a length
         * prefix computed from it precedes the body. A field counted here but skipped in encode,
         * or the reverse, misaligns everything after it. Each present field adds its key plus its
         * value bytes, absent fields add nothing, and the raw unknown bytes are added last.
         */
        @Override
        public final int encodedSize(ProtoBufObdChunk value) {
            // For example, engineLoad 75 takes 1 key byte plus 1 value byte, coolantTemperature
            // -40 takes 1 key byte plus zigzag 79 in 1 byte, and receivingTime 2^40 takes a 2-byte
            // key plus a 6-byte varint. With no unknown bytes the total is 2 + 2 + 8 = 12.
            return (value.engineLoad != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.engineLoad)
                    : 0)
                    + (value.coolantTemperature != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(2, value.coolantTemperature) : 0)
                    + (value.manifoldPressure != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.manifoldPressure) : 0)
                    + (value.engineRpm != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.engineRpm) : 0)
                    + (value.vehicleSpeed != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.vehicleSpeed) : 0)
                    + (value.airTemperature != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(6, value.airTemperature) : 0)
                    + (value.throttlePosition != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.throttlePosition) : 0)
                    + (value.fuelLevel != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.fuelLevel) : 0)
                    + (value.massAirFlow != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(9, value.massAirFlow) : 0)
                    + (value.batteryVoltage != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(10, value.batteryVoltage) : 0)
                    + (value.fuelRailPressure != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(11, value.fuelRailPressure) : 0)
                    + (value.commandedExhaustGasRecirculation != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(12,
                                    value.commandedExhaustGasRecirculation)
                            : 0)
                    + (value.barometricPressure != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(13, value.barometricPressure) : 0)
                    + (value.catalystTemperature != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(14, value.catalystTemperature) : 0)
                    + (value.absoluteLoad != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(15, value.absoluteLoad) : 0)
                    + (value.ambientAirTemperature != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(16, value.ambientAirTemperature) : 0)
                    + (value.engineOilTemperature != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(17, value.engineOilTemperature) : 0)
                    + (value.chargeAirCoolerTemperature != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(18,
                                    value.chargeAirCoolerTemperature)
                            : 0)
                    + (value.exhaustGasTemperature != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(19, value.exhaustGasTemperature) : 0)
                    + (value.accelerationAvgX != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(20, value.accelerationAvgX) : 0)
                    + (value.accelerationAvgY != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(21, value.accelerationAvgY) : 0)
                    + (value.accelerationAvgZ != null
                            ? ProtoAdapter.SINT32.encodedSizeWithTag(22, value.accelerationAvgZ) : 0)
                    + (value.fuelSystemStatus != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(23, value.fuelSystemStatus) : 0)
                    + (value.fuelRate != null
                            ? ProtoAdapter.UINT32.encodedSizeWithTag(24, value.fuelRate) : 0)
                    + (value.receivingTime != null
                            ? ProtoAdapter.UINT64.encodedSizeWithTag(30, value.receivingTime) : 0)
                    + value.unknownFields().size();
        }

        /**
         * Writes present fields in ascending tag order, each as key then value, using the same
         * adapter per field as encodedSize and decode. A null field writes nothing.
         */
        @Override
        public final void encode(ProtoWriter writer, ProtoBufObdChunk value) throws IOException {
            // A field set to 0 is still written, as its key plus a single 0 byte, so zero and
            // absence come back as different values after a round trip.
            if (value.engineLoad != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.engineLoad);
            if (value.coolantTemperature != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 2, value.coolantTemperature);
            if (value.manifoldPressure != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.manifoldPressure);
            if (value.engineRpm != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.engineRpm);
            if (value.vehicleSpeed != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.vehicleSpeed);
            if (value.airTemperature != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 6, value.airTemperature);
            if (value.throttlePosition != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.throttlePosition);
            if (value.fuelLevel != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.fuelLevel);
            if (value.massAirFlow != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 9, value.massAirFlow);
            if (value.batteryVoltage != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 10, value.batteryVoltage);
            if (value.fuelRailPressure != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 11, value.fuelRailPressure);
            if (value.commandedExhaustGasRecirculation != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 12, value.commandedExhaustGasRecirculation);
            if (value.barometricPressure != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 13, value.barometricPressure);
            if (value.catalystTemperature != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 14, value.catalystTemperature);
            if (value.absoluteLoad != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 15, value.absoluteLoad);
            if (value.ambientAirTemperature != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 16, value.ambientAirTemperature);
            if (value.engineOilTemperature != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 17, value.engineOilTemperature);
            if (value.chargeAirCoolerTemperature != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 18, value.chargeAirCoolerTemperature);
            if (value.exhaustGasTemperature != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 19, value.exhaustGasTemperature);
            if (value.accelerationAvgX != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 20, value.accelerationAvgX);
            if (value.accelerationAvgY != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 21, value.accelerationAvgY);
            if (value.accelerationAvgZ != null)
                ProtoAdapter.SINT32.encodeWithTag(writer, 22, value.accelerationAvgZ);
            if (value.fuelSystemStatus != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 23, value.fuelSystemStatus);
            if (value.fuelRate != null)
                ProtoAdapter.UINT32.encodeWithTag(writer, 24, value.fuelRate);
            // receivingTime goes through UINT64, matching its Long type and the adapter decode
            // uses for tag 30.
            if (value.receivingTime != null)
                ProtoAdapter.UINT64.encodeWithTag(writer, 30, value.receivingTime);
            // Unknown bytes are copied raw after all known fields. They already carry their own
            // keys from when they were read, so no tag is added here.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads fields until the end of the current message, sending each known tag to its Builder
         * setter and every other tag to the Builder's unknown-field buffer, then builds the chunk.
         * Fields may arrive in any order. If a tag appears twice, the later value overwrites the
         * earlier one, and a field that never arrives stays null.
         */
        @Override
        public final ProtoBufObdChunk decode(com.squareup.wire.ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token returned by beginMessage marks this message's extent. It must be passed to
            // endMessage once the loop finishes, so the reader returns to the enclosing message's
            // state.
            long token = reader.beginMessage();
            int tag;
            // nextTag returns -1 once this message's bytes are used up, which ends the loop. An
            // empty message therefore yields a chunk with every field null.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                case 1:
                    // Each case must use the same adapter that encode uses for its tag. Reading a
                    // SINT32 field with UINT32 would return the zigzag form, for example 79
                    // instead of -40.
                    builder.engineLoad(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 2:
                    builder.coolantTemperature(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 3:
                    builder.manifoldPressure(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 4:
                    builder.engineRpm(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 5:
                    builder.vehicleSpeed(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 6:
                    builder.airTemperature(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 7:
                    builder.throttlePosition(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 8:
                    builder.fuelLevel(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 9:
                    builder.massAirFlow(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 10:
                    builder.batteryVoltage(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 11:
                    builder.fuelRailPressure(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 12:
                    builder.commandedExhaustGasRecirculation(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 13:
                    builder.barometricPressure(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 14:
                    builder.catalystTemperature(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 15:
                    builder.absoluteLoad(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 16:
                    builder.ambientAirTemperature(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 17:
                    builder.engineOilTemperature(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 18:
                    builder.chargeAirCoolerTemperature(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 19:
                    builder.exhaustGasTemperature(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 20:
                    builder.accelerationAvgX(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 21:
                    builder.accelerationAvgY(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 22:
                    builder.accelerationAvgZ(ProtoAdapter.SINT32.decode(reader));
                    break;
                case 23:
                    builder.fuelSystemStatus(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 24:
                    builder.fuelRate(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 30:
                    builder.receivingTime(ProtoAdapter.UINT64.decode(reader));
                    break;
                // Tags with no case here, including 25 to 29 and any tag above 30, are read
                // according to their wire type and stored with their tag and encoding, so encode
                // can write them back.
                default:
                    com.squareup.wire.FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    break;
                }
            }
            reader.endMessage(token);
            // build hands the collected unknown bytes to the full constructor along with the
            // fields.
            return builder.build();
        }

        /**
         * Drops only the unknown bytes. No field here is marked redacted, so every reading
         * survives, and the result equals the input whenever the input had no unknown fields.
         */
        @Override
        public final ProtoBufObdChunk redact(ProtoBufObdChunk value) {
            // newBuilder works on a copy, so the input chunk itself is left unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable, unsynchronized holder used to assemble a chunk. Its fields start null and are
     * public, so they can be set directly or through the chaining setters, and nothing is
     * validated before or during build.
     */
    public static final class Builder extends Message.Builder<ProtoBufObdChunk, Builder> {
        /**
         * Each field mirrors the same-named final field of the message. Null here means the field
         * is left out of the encoding.
         */
        public Integer engineLoad;

        public Integer coolantTemperature;

        public Integer manifoldPressure;

        public Integer engineRpm;

        public Integer vehicleSpeed;

        public Integer airTemperature;

        public Integer throttlePosition;

        public Integer fuelLevel;

        public Integer massAirFlow;

        public Integer batteryVoltage;

        public Integer fuelRailPressure;

        public Integer commandedExhaustGasRecirculation;

        public Integer barometricPressure;

        public Integer catalystTemperature;

        public Integer absoluteLoad;

        public Integer ambientAirTemperature;

        public Integer engineOilTemperature;

        public Integer chargeAirCoolerTemperature;

        public Integer exhaustGasTemperature;

        public Integer accelerationAvgX;

        public Integer accelerationAvgY;

        public Integer accelerationAvgZ;

        public Integer fuelSystemStatus;

        public Integer fuelRate;

        /**
         * Long, matching the UINT64 receivingTime field of the message.
         */
        public Long receivingTime;

        /**
         * Starts with every field null and no unknown bytes, which is the state decode begins
         * from.
         */
        public Builder() {
        }

        /**
         * Each setter stores the value, null included, and returns this so calls can be chained,
         * as in new Builder().engineRpm(3000).fuelLevel(50).build().
         */
        public final Builder engineLoad(Integer engineLoad) {
            this.engineLoad = engineLoad;
            return this;
        }

        public final Builder coolantTemperature(Integer coolantTemperature) {
            this.coolantTemperature = coolantTemperature;
            return this;
        }

        public final Builder manifoldPressure(Integer manifoldPressure) {
            this.manifoldPressure = manifoldPressure;
            return this;
        }

        public final Builder engineRpm(Integer engineRpm) {
            this.engineRpm = engineRpm;
            return this;
        }

        public final Builder vehicleSpeed(Integer vehicleSpeed) {
            this.vehicleSpeed = vehicleSpeed;
            return this;
        }

        public final Builder airTemperature(Integer airTemperature) {
            this.airTemperature = airTemperature;
            return this;
        }

        public final Builder throttlePosition(Integer throttlePosition) {
            this.throttlePosition = throttlePosition;
            return this;
        }

        public final Builder fuelLevel(Integer fuelLevel) {
            this.fuelLevel = fuelLevel;
            return this;
        }

        public final Builder massAirFlow(Integer massAirFlow) {
            this.massAirFlow = massAirFlow;
            return this;
        }

        public final Builder batteryVoltage(Integer batteryVoltage) {
            this.batteryVoltage = batteryVoltage;
            return this;
        }

        public final Builder fuelRailPressure(Integer fuelRailPressure) {
            this.fuelRailPressure = fuelRailPressure;
            return this;
        }

        public final Builder commandedExhaustGasRecirculation(Integer commandedExhaustGasRecirculation) {
            this.commandedExhaustGasRecirculation = commandedExhaustGasRecirculation;
            return this;
        }

        public final Builder barometricPressure(Integer barometricPressure) {
            this.barometricPressure = barometricPressure;
            return this;
        }

        public final Builder catalystTemperature(Integer catalystTemperature) {
            this.catalystTemperature = catalystTemperature;
            return this;
        }

        public final Builder absoluteLoad(Integer absoluteLoad) {
            this.absoluteLoad = absoluteLoad;
            return this;
        }

        public final Builder ambientAirTemperature(Integer ambientAirTemperature) {
            this.ambientAirTemperature = ambientAirTemperature;
            return this;
        }

        public final Builder engineOilTemperature(Integer engineOilTemperature) {
            this.engineOilTemperature = engineOilTemperature;
            return this;
        }

        public final Builder chargeAirCoolerTemperature(Integer chargeAirCoolerTemperature) {
            this.chargeAirCoolerTemperature = chargeAirCoolerTemperature;
            return this;
        }

        public final Builder exhaustGasTemperature(Integer exhaustGasTemperature) {
            this.exhaustGasTemperature = exhaustGasTemperature;
            return this;
        }

        public final Builder accelerationAvgX(Integer accelerationAvgX) {
            this.accelerationAvgX = accelerationAvgX;
            return this;
        }

        public final Builder accelerationAvgY(Integer accelerationAvgY) {
            this.accelerationAvgY = accelerationAvgY;
            return this;
        }

        public final Builder accelerationAvgZ(Integer accelerationAvgZ) {
            this.accelerationAvgZ = accelerationAvgZ;
            return this;
        }

        public final Builder fuelSystemStatus(Integer fuelSystemStatus) {
            this.fuelSystemStatus = fuelSystemStatus;
            return this;
        }

        public final Builder fuelRate(Integer fuelRate) {
            this.fuelRate = fuelRate;
            return this;
        }

        /**
         * There is no setter here for unknown bytes; those come in through addUnknownField or
         * addUnknownFields on the base builder.
         */
        public final Builder receivingTime(Long receivingTime) {
            this.receivingTime = receivingTime;
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new immutable chunk from the current
         * values, so later setter calls do not change chunks already built.
         */
        @Override
        public final ProtoBufObdChunk build() {
            // buildUnknownFields supplies the unknown bytes gathered through addUnknownField or
            // addUnknownFields, so tags that decode read but this class does not model travel into
            // the new chunk.
            return new ProtoBufObdChunk(engineLoad, coolantTemperature, manifoldPressure, engineRpm,
                    vehicleSpeed, airTemperature, throttlePosition, fuelLevel, massAirFlow, batteryVoltage,
                    fuelRailPressure, commandedExhaustGasRecirculation, barometricPressure, catalystTemperature,
                    absoluteLoad, ambientAirTemperature, engineOilTemperature, chargeAirCoolerTemperature,
                    exhaustGasTemperature, accelerationAvgX, accelerationAvgY, accelerationAvgZ,
                    fuelSystemStatus, fuelRate, receivingTime, super.buildUnknownFields());
        }
    }
}
