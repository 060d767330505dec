package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Message block for the OBD realtime data chunk: message 6933 of protocol 27, with direction MO,
 * while both request blocks in this package use MT. Each public field maps to the element id in
 * braces. encode, decode and toStringAttributes must all use the same id for a field. When an id
 * is added or renumbered, REQUIRED_ELEMENTS and NOT_NULLABLE_ELEMENTS must change with it. Only
 * odometer (id 2) has to be set. Every other field may stay null and is then handed to an optional
 * put.
 */
public final class ProtocolBlockRobinKakiObdRTDataChunk extends ProtocolBlockRobinKaki
{
    ////////////////////////////////////////////////////////////////////////
    // fields
    ////////////////////////////////////////////////////////////////////////

 // field 'refid' {1} (Range: id)
    public Integer refid = null;

    // field 'odometer' {2} (Range: odometer)
    public Long odometer = null;

    // field 'fuelSystemStatus' {3} (Range: fuelSystemStatus)
    public Integer fuelSystemStatus = null;

    // field 'engineLoad' {4} (Range: percentage)
    public Integer engineLoad = null;

    // field 'coolantTemperature' {5} (Range: temperature)
    public Integer coolantTemperature = null;

    // field 'manifoldPressure' {6} (Range: pressure)
    public Integer manifoldPressure = null;

    // field 'engineRpm' {7} (Range: RPM)
    public Integer engineRpm = null;

    // field 'vehicleSpeed' {8} (Range: speed)
    public Integer vehicleSpeed = null;

    // field 'airTemperature' {9} (Range: temperature)
    public Integer airTemperature = null;

    // field 'throttlePosition' {10} (Range: percentage)
    public Integer throttlePosition = null;

    // field 'massAirFlow' {11} (Range: massAirFlow)
    public Integer massAirFlow = null;

    // field 'fuelRate' {12} (Range: fuelRate)
    public Integer fuelRate = null;

    // field 'batteryVoltage' {13} (Range: voltage)
    public Integer batteryVoltage = null;

    // field 'minAcceleration' {14} (Struct: ProtocolStructRobinKakiAccSampleData)
    public ProtocolStructRobinKakiAccSampleData minAcceleration = null;

    // field 'maxAcceleration' {15} (Struct: ProtocolStructRobinKakiAccSampleData)
    public ProtocolStructRobinKakiAccSampleData maxAcceleration = null;

    // field 'avgAcceleration' {16} (Struct: ProtocolStructRobinKakiAccSampleData)
    public ProtocolStructRobinKakiAccSampleData avgAcceleration = null;

    // field 'fuelLevel' {17} (Range: percentage)
    public Integer fuelLevel = null;

    // field 'fuelRailPressure' {18} (Range: pressure)
    public Integer fuelRailPressure = null;

    // field 'commandedExhaustGasRecirculation' {19} (Range: percentage)
    public Integer commandedExhaustGasRecirculation = null;

    // field 'barometricPressure' {20} (Range: pressure)
    public Integer barometricPressure = null;

    // field 'catalystTemperature' {21} (Range: temperature)
    public Integer catalystTemperature = null;

    // field 'absoluteLoad' {22} (Range: percentage)
    public Integer absoluteLoad = null;

    // field 'ambientAirTemperature' {23} (Range: temperature)
    public Integer ambientAirTemperature = null;

    // field 'engineOilTemperature' {24} (Range: temperature)
    public Integer engineOilTemperature = null;

    // field 'chargeAirCoolerTemperature' {25} (Range: temperature)
    public Integer chargeAirCoolerTemperature = null;

    // field 'exhaustGasTemperature' {26} (Range: temperature)
    public Integer exhaustGasTemperature = null;




    ////////////////////////////////////////////////////////////////////////
    // static helpers, constants
    ////////////////////////////////////////////////////////////////////////

    /**
     * <p>Ids of the elements that are required to be present.</p>
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2);

    /**
     * <p>Ids of the elements that must not be {@code null}.</p>
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26);

    /** static final reference to the node protocol name */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /** static final reference to the node protocol identifier */
    public static final short PROTOCOL_ID = 27;

    /** static final reference to the name of the related message */
    public static final String MESSAGE_DESCRIPTION = "OBD realtime data chunk";

    /** static final reference to the identifier of this message */
    public static final short MESSAGE_ID = 6933;

    /**
     * allowed message direction, see {@link MessageDirection}
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    // number ranges used by the range checks in encode()
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

    /**
     * Odometer is the only Long element. It is written with putLong and read with getLongRequired,
     * so changing its type means changing both calls together.
     */
    public static final Range NUMBERRANGE_ODOMETER = RangesRobinKaki.NUMBER_ODOMETER;

    public static final Range NUMBERRANGE_FUELSYSTEMSTATUS = RangesRobinKaki.NUMBER_FUELSYSTEMSTATUS;

    /**
     * Several constants here point at one shared range. Engine load, throttle position, fuel
     * level, commanded exhaust gas recirculation and absolute load all use NUMBER_PERCENTAGE.
     * Changing a range in RangesRobinKaki therefore changes the check for every field that aliases
     * it.
     */
    public static final Range NUMBERRANGE_ENGINELOAD = RangesRobinKaki.NUMBER_PERCENTAGE;

    public static final Range NUMBERRANGE_COOLANTTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;

    public static final Range NUMBERRANGE_MANIFOLDPRESSURE = RangesRobinKaki.NUMBER_PRESSURE;

    public static final Range NUMBERRANGE_ENGINERPM = RangesRobinKaki.NUMBER_RPM;

    public static final Range NUMBERRANGE_VEHICLESPEED = RangesRobinKaki.NUMBER_SPEED;

    public static final Range NUMBERRANGE_AIRTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;

    public static final Range NUMBERRANGE_THROTTLEPOSITION = RangesRobinKaki.NUMBER_PERCENTAGE;

    public static final Range NUMBERRANGE_MASSAIRFLOW = RangesRobinKaki.NUMBER_MASSAIRFLOW;

    public static final Range NUMBERRANGE_FUELRATE = RangesRobinKaki.NUMBER_FUELRATE;

    public static final Range NUMBERRANGE_BATTERYVOLTAGE = RangesRobinKaki.NUMBER_VOLTAGE;

    public static final Range NUMBERRANGE_FUELLEVEL = RangesRobinKaki.NUMBER_PERCENTAGE;

    public static final Range NUMBERRANGE_FUELRAILPRESSURE = RangesRobinKaki.NUMBER_PRESSURE;

    public static final Range NUMBERRANGE_COMMANDEDEXHAUSTGASRECIRCULATION = RangesRobinKaki.NUMBER_PERCENTAGE;

    public static final Range NUMBERRANGE_BAROMETRICPRESSURE = RangesRobinKaki.NUMBER_PRESSURE;

    public static final Range NUMBERRANGE_CATALYSTTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;

    public static final Range NUMBERRANGE_ABSOLUTELOAD = RangesRobinKaki.NUMBER_PERCENTAGE;

    public static final Range NUMBERRANGE_AMBIENTAIRTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;

    public static final Range NUMBERRANGE_ENGINEOILTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;

    public static final Range NUMBERRANGE_CHARGEAIRCOOLERTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;

    public static final Range NUMBERRANGE_EXHAUSTGASTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;



    ////////////////////////////////////////////////////////////////////////
    // message direction
    ////////////////////////////////////////////////////////////////////////

    @Override
    public final MessageDirection getMessageDirection()
    {
        return MESSAGE_DIRECTION;
    }

    ////////////////////////////////////////////////////////////////////////
    // encoding, decoding and message description
    ////////////////////////////////////////////////////////////////////////

    @Override
    public final CompoundAttribute encode(boolean forceRanges) throws MessageSyntaxException
    {
        // This check sits outside the forceRanges branch, so a null odometer fails encode even
        // when range checks are skipped.
        this.checkRequired(this.odometer, "ObdRTDataChunk", "odometer");

        // range checks are skipped when forceRanges is set
        if (!forceRanges)
        {
            // Only the numeric fields are range-checked here. The three acceleration structs get
            // no check in this block and only receive the forceRanges flag through
            // putStructOptional below.
            checkRange(NUMBERRANGE_REFID, this.refid, "ObdRTDataChunk", "refid");
            checkRange(NUMBERRANGE_ODOMETER, this.odometer, "ObdRTDataChunk", "odometer");
            checkRange(NUMBERRANGE_FUELSYSTEMSTATUS, this.fuelSystemStatus, "ObdRTDataChunk", "fuelSystemStatus");
            checkRange(NUMBERRANGE_ENGINELOAD, this.engineLoad, "ObdRTDataChunk", "engineLoad");
            checkRange(NUMBERRANGE_COOLANTTEMPERATURE, this.coolantTemperature, "ObdRTDataChunk", "coolantTemperature");
            checkRange(NUMBERRANGE_MANIFOLDPRESSURE, this.manifoldPressure, "ObdRTDataChunk", "manifoldPressure");
            checkRange(NUMBERRANGE_ENGINERPM, this.engineRpm, "ObdRTDataChunk", "engineRpm");
            checkRange(NUMBERRANGE_VEHICLESPEED, this.vehicleSpeed, "ObdRTDataChunk", "vehicleSpeed");
            checkRange(NUMBERRANGE_AIRTEMPERATURE, this.airTemperature, "ObdRTDataChunk", "airTemperature");
            checkRange(NUMBERRANGE_THROTTLEPOSITION, this.throttlePosition, "ObdRTDataChunk", "throttlePosition");
            checkRange(NUMBERRANGE_MASSAIRFLOW, this.massAirFlow, "ObdRTDataChunk", "massAirFlow");
            checkRange(NUMBERRANGE_FUELRATE, this.fuelRate, "ObdRTDataChunk", "fuelRate");
            checkRange(NUMBERRANGE_BATTERYVOLTAGE, this.batteryVoltage, "ObdRTDataChunk", "batteryVoltage");
            checkRange(NUMBERRANGE_FUELLEVEL, this.fuelLevel, "ObdRTDataChunk", "fuelLevel");
            checkRange(NUMBERRANGE_FUELRAILPRESSURE, this.fuelRailPressure, "ObdRTDataChunk", "fuelRailPressure");
            checkRange(NUMBERRANGE_COMMANDEDEXHAUSTGASRECIRCULATION, this.commandedExhaustGasRecirculation, "ObdRTDataChunk", "commandedExhaustGasRecirculation");
            checkRange(NUMBERRANGE_BAROMETRICPRESSURE, this.barometricPressure, "ObdRTDataChunk", "barometricPressure");
            checkRange(NUMBERRANGE_CATALYSTTEMPERATURE, this.catalystTemperature, "ObdRTDataChunk", "catalystTemperature");
            checkRange(NUMBERRANGE_ABSOLUTELOAD, this.absoluteLoad, "ObdRTDataChunk", "absoluteLoad");
            checkRange(NUMBERRANGE_AMBIENTAIRTEMPERATURE, this.ambientAirTemperature, "ObdRTDataChunk", "ambientAirTemperature");
            checkRange(NUMBERRANGE_ENGINEOILTEMPERATURE, this.engineOilTemperature, "ObdRTDataChunk", "engineOilTemperature");
            checkRange(NUMBERRANGE_CHARGEAIRCOOLERTEMPERATURE, this.chargeAirCoolerTemperature, "ObdRTDataChunk", "chargeAirCoolerTemperature");
            checkRange(NUMBERRANGE_EXHAUSTGASTEMPERATURE, this.exhaustGasTemperature, "ObdRTDataChunk", "exhaustGasTemperature");
        }

        final CompoundAttribute result = new CompoundAttribute();
        // Any exception from the put calls is turned into a MessageSyntaxException that names this
        // message and keeps the original as cause.
        try
        {
            result.putIntegerOptional(1, this.refid); // Integer (Range: id)
            // Plain putLong rather than an optional put, since checkRequired above has already
            // rejected a null odometer.
            result.putLong(2, this.odometer); // Long (Range: odometer)
            result.putIntegerOptional(3, this.fuelSystemStatus); // Integer (Range: fuelSystemStatus)
            result.putIntegerOptional(4, this.engineLoad); // Integer (Range: percentage)
            result.putIntegerOptional(5, this.coolantTemperature); // Integer (Range: temperature)
            result.putIntegerOptional(6, this.manifoldPressure); // Integer (Range: pressure)
            result.putIntegerOptional(7, this.engineRpm); // Integer (Range: RPM)
            result.putIntegerOptional(8, this.vehicleSpeed); // Integer (Range: speed)
            result.putIntegerOptional(9, this.airTemperature); // Integer (Range: temperature)
            result.putIntegerOptional(10, this.throttlePosition); // Integer (Range: percentage)
            result.putIntegerOptional(11, this.massAirFlow); // Integer (Range: massAirFlow)
            result.putIntegerOptional(12, this.fuelRate); // Integer (Range: fuelRate)
            result.putIntegerOptional(13, this.batteryVoltage); // Integer (Range: voltage)
            // forceRanges is passed on so the nested struct gets the same range-check choice as
            // this block.
            result.putStructOptional(14, this.minAcceleration, forceRanges);
            result.putStructOptional(15, this.maxAcceleration, forceRanges);
            result.putStructOptional(16, this.avgAcceleration, forceRanges);
            result.putIntegerOptional(17, this.fuelLevel); // Integer (Range: percentage)
            result.putIntegerOptional(18, this.fuelRailPressure); // Integer (Range: pressure)
            result.putIntegerOptional(19, this.commandedExhaustGasRecirculation); // Integer (Range: percentage)
            result.putIntegerOptional(20, this.barometricPressure); // Integer (Range: pressure)
            result.putIntegerOptional(21, this.catalystTemperature); // Integer (Range: temperature)
            result.putIntegerOptional(22, this.absoluteLoad); // Integer (Range: percentage)
            result.putIntegerOptional(23, this.ambientAirTemperature); // Integer (Range: temperature)
            result.putIntegerOptional(24, this.engineOilTemperature); // Integer (Range: temperature)
            result.putIntegerOptional(25, this.chargeAirCoolerTemperature); // Integer (Range: temperature)
            result.putIntegerOptional(26, this.exhaustGasTemperature); // Integer (Range: temperature)

        }
        catch (final Exception e)
        {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'ObdRTDataChunk': encoding error: " + e.getMessage(), e);
        }

        return result;
    }

    @Override
    public final void decode(CompoundAttribute attribute) throws MessageSyntaxException
    {
        // The class name is set as context on the caller's attribute before anything is read, so
        // the passed attribute is changed even when decoding fails.
        attribute.setContext(this.getClass().getName());
        try
        {
            // Both checks run before any field is assigned, so a missing odometer or a null in any
            // listed id fails without touching this object. The null list covers every id from 1
            // to 26, while only id 2 is in the required set.
            attribute.checkRequired(REQUIRED_ELEMENTS);
            attribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // Fields are assigned in id order. If a getter throws partway, fields already read
            // keep their new values and the rest keep their old ones, so a failed decode can leave
            // a mix.
            this.refid = attribute.getIntegerOptional(1); // Integer (Range: id)
            // Required getter, matching REQUIRED_ELEMENTS, whose check has already run above.
            this.odometer = attribute.getLongRequired(2); // Long (Range: odometer)
            this.fuelSystemStatus = attribute.getIntegerOptional(3); // Integer (Range: fuelSystemStatus)
            this.engineLoad = attribute.getIntegerOptional(4); // Integer (Range: percentage)
            this.coolantTemperature = attribute.getIntegerOptional(5); // Integer (Range: temperature)
            this.manifoldPressure = attribute.getIntegerOptional(6); // Integer (Range: pressure)
            this.engineRpm = attribute.getIntegerOptional(7); // Integer (Range: RPM)
            this.vehicleSpeed = attribute.getIntegerOptional(8); // Integer (Range: speed)
            this.airTemperature = attribute.getIntegerOptional(9); // Integer (Range: temperature)
            this.throttlePosition = attribute.getIntegerOptional(10); // Integer (Range: percentage)
            this.massAirFlow = attribute.getIntegerOptional(11); // Integer (Range: massAirFlow)
            this.fuelRate = attribute.getIntegerOptional(12); // Integer (Range: fuelRate)
            this.batteryVoltage = attribute.getIntegerOptional(13); // Integer (Range: voltage)
            // Min, max and avg acceleration share one struct type and are all built through its
            // FACTORY.
            this.minAcceleration = attribute.getStructOptional(14, ProtocolStructRobinKakiAccSampleData.FACTORY);
            this.maxAcceleration = attribute.getStructOptional(15, ProtocolStructRobinKakiAccSampleData.FACTORY);
            this.avgAcceleration = attribute.getStructOptional(16, ProtocolStructRobinKakiAccSampleData.FACTORY);
            this.fuelLevel = attribute.getIntegerOptional(17); // Integer (Range: percentage)
            this.fuelRailPressure = attribute.getIntegerOptional(18); // Integer (Range: pressure)
            this.commandedExhaustGasRecirculation = attribute.getIntegerOptional(19); // Integer (Range: percentage)
            this.barometricPressure = attribute.getIntegerOptional(20); // Integer (Range: pressure)
            this.catalystTemperature = attribute.getIntegerOptional(21); // Integer (Range: temperature)
            this.absoluteLoad = attribute.getIntegerOptional(22); // Integer (Range: percentage)
            this.ambientAirTemperature = attribute.getIntegerOptional(23); // Integer (Range: temperature)
            this.engineOilTemperature = attribute.getIntegerOptional(24); // Integer (Range: temperature)
            this.chargeAirCoolerTemperature = attribute.getIntegerOptional(25); // Integer (Range: temperature)
            this.exhaustGasTemperature = attribute.getIntegerOptional(26); // Integer (Range: temperature)

        }
        catch (final Exception e)
        {
            // The catch also takes a MessageSyntaxException from checkRequired or
            // checkIllegalNulls, so those are wrapped again with this message's prefix.
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ObdRTDataChunk': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    public final String getProtocolName()
    {
        return PROTOCOL_NAME;
    }

    @Override
    public final String getMessageDescription()
    {
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public final short getProtocolId()
    {
        return PROTOCOL_ID;
    }

    @Override
    public final short getMessageId()
    {
        return MESSAGE_ID;
    }




    ////////////////////////////////////////////////////////////////////////
    // class specific methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * default constructor
     */
     public ProtocolBlockRobinKakiObdRTDataChunk()
    {
    }

    /**
     * constructor (with attribute)
     *
     * @param attribute the attribute to decode
     * @throws MessageSyntaxException thrown on invalid attribute content
     */
    public ProtocolBlockRobinKakiObdRTDataChunk(CompoundAttribute attribute) throws MessageSyntaxException
    {
      // Decoding runs in the constructor, so an invalid attribute makes construction throw instead
      // of returning a partly filled block.
      this.decode(attribute);
    }


    /**
     * adds values of all attributes of this message to the given toString() builder
     */
    @Override
    protected final void toStringAttributes(ToStringBuilder attrStringBuilder)
    {
        // The ids here repeat those used in encode and decode and should change together with
        // them.
        toStringAttribute(attrStringBuilder, 1, "refid", this.refid);
        toStringAttribute(attrStringBuilder, 2, "odometer", this.odometer);
        toStringAttribute(attrStringBuilder, 3, "fuelSystemStatus", this.fuelSystemStatus);
        toStringAttribute(attrStringBuilder, 4, "engineLoad", this.engineLoad);
        toStringAttribute(attrStringBuilder, 5, "coolantTemperature", this.coolantTemperature);
        toStringAttribute(attrStringBuilder, 6, "manifoldPressure", this.manifoldPressure);
        toStringAttribute(attrStringBuilder, 7, "engineRpm", this.engineRpm);
        toStringAttribute(attrStringBuilder, 8, "vehicleSpeed", this.vehicleSpeed);
        toStringAttribute(attrStringBuilder, 9, "airTemperature", this.airTemperature);
        toStringAttribute(attrStringBuilder, 10, "throttlePosition", this.throttlePosition);
        toStringAttribute(attrStringBuilder, 11, "massAirFlow", this.massAirFlow);
        toStringAttribute(attrStringBuilder, 12, "fuelRate", this.fuelRate);
        toStringAttribute(attrStringBuilder, 13, "batteryVoltage", this.batteryVoltage);
        toStringAttribute(attrStringBuilder, 14, "minAcceleration", this.minAcceleration);
        toStringAttribute(attrStringBuilder, 15, "maxAcceleration", this.maxAcceleration);
        toStringAttribute(attrStringBuilder, 16, "avgAcceleration", this.avgAcceleration);
        toStringAttribute(attrStringBuilder, 17, "fuelLevel", this.fuelLevel);
        toStringAttribute(attrStringBuilder, 18, "fuelRailPressure", this.fuelRailPressure);
        toStringAttribute(attrStringBuilder, 19, "commandedExhaustGasRecirculation", this.commandedExhaustGasRecirculation);
        toStringAttribute(attrStringBuilder, 20, "barometricPressure", this.barometricPressure);
        toStringAttribute(attrStringBuilder, 21, "catalystTemperature", this.catalystTemperature);
        toStringAttribute(attrStringBuilder, 22, "absoluteLoad", this.absoluteLoad);
        toStringAttribute(attrStringBuilder, 23, "ambientAirTemperature", this.ambientAirTemperature);
        toStringAttribute(attrStringBuilder, 24, "engineOilTemperature", this.engineOilTemperature);
        toStringAttribute(attrStringBuilder, 25, "chargeAirCoolerTemperature", this.chargeAirCoolerTemperature);
        toStringAttribute(attrStringBuilder, 26, "exhaustGasTemperature", this.exhaustGasTemperature);
    }

} // class
