/*
 * Copies a real-time OBD data chunk from the dongle into a new ObdRtData object, field by field,
 * and passes it to the client's onObdRtData callback. The scalar readings are copied as they are.
 * Each of the three acceleration vectors is optional, and when present it is unpacked into
 * separate X, Y and Z fields.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.model.ObdRtData;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdRTDataChunk;

public final class ObdRtDataHandler extends MessageHandler
{
    public ObdRtDataHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiObdRTDataChunk block = (ProtocolBlockRobinKakiObdRTDataChunk) blockObj;
        
        // A new object is built for each chunk, so no data object is shared between calls.
        ObdRtData data = new ObdRtData();
        
        data.airTemperature = block.airTemperature;
        data.coolantTemperature = block.coolantTemperature;
        data.engineLoad = block.engineLoad;
        data.engineRpm = block.engineRpm;
        data.fuelRate = block.fuelRate;
        data.massAirFlow = block.massAirFlow;
        data.manifoldPressure = block.manifoldPressure;
        data.throttlePosition = block.throttlePosition;
        data.vehicleSpeed = block.vehicleSpeed;
        data.odometer = block.odometer;
        data.batteryVoltage = block.batteryVoltage;
        data.fuelLevel = block.fuelLevel;
        data.fuelRailPressure = block.fuelRailPressure;
        data.commandedExhaustGasRecirculation = block.commandedExhaustGasRecirculation;
        data.barometricPressure = block.barometricPressure;
        data.catalystTemperature = block.catalystTemperature;
        data.absoluteLoad = block.absoluteLoad;
        data.ambientAirTemperature = block.ambientAirTemperature;
        data.engineOilTemperature = block.engineOilTemperature;
        data.chargeAirCoolerTemperature = block.chargeAirCoolerTemperature;
        data.exhaustGasTemperature = block.exhaustGasTemperature;

        // When a vector is absent, its three fields keep whatever ObdRtData starts them with. For
        // example, a missing max vector leaves max X, Y and Z unset, while min and avg are still
        // copied.
        if (block.maxAcceleration != null)
        {
            data.maxAccelerationX = block.maxAcceleration.xValue;
            data.maxAccelerationY = block.maxAcceleration.yValue;
            data.maxAccelerationZ = block.maxAcceleration.zValue;
        }
        if (block.minAcceleration != null)
        {
            data.minAccelerationX = block.minAcceleration.xValue;
            data.minAccelerationY = block.minAcceleration.yValue;
            data.minAccelerationZ = block.minAcceleration.zValue;
        }
        if (block.avgAcceleration != null)
        {
            data.avgAccelerationX = block.avgAcceleration.xValue;
            data.avgAccelerationY = block.avgAcceleration.yValue;
            data.avgAccelerationZ = block.avgAcceleration.zValue;
        }

        getClient().onObdRtData(data);
    }
}
