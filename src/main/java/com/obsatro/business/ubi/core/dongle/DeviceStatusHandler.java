/*
 * Wraps the dongle's device status response in a new TimedValue and passes it to the client. The
 * disconnect count becomes the value and the odometer reading becomes the time. Each response
 * produces one callback, and nothing is stored between calls.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.model.TimedValue;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiDeviceStatusResponse;

public final class DeviceStatusHandler extends MessageHandler
{
    public DeviceStatusHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiDeviceStatusResponse block = (ProtocolBlockRobinKakiDeviceStatusResponse) blockObj;
        
        TimedValue timedValue = new TimedValue();
        timedValue.value = block.disconnectCount;
        timedValue.time = block.odometer;
        
        getClient().onTimedValue(timedValue);
    }
}
