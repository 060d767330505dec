/*
 * Turns a crash-detected block from the dongle into a new ClockSyncData object and hands it to the
 * client's onCrashDetected callback; nothing is kept between calls.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.model.ClockSyncData;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiCrashDetected;

public final class CrashDetectedHandler extends MessageHandler
{
    public CrashDetectedHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiCrashDetected block = (ProtocolBlockRobinKakiCrashDetected) blockObj;
        
        ClockSyncData data = new ClockSyncData();
        
        data.dongleCount = block.accMagnitude;
        data.wfmCount = block.accDirection;
        data.timeouts = block.engineLoad;
        data.failures = block.rpm;
        // The event time is stored as the long returned by getTime(). A null eventTime throws a
        // NullPointerException here, before the client is notified.
        data.timestamp = block.eventTime.getTime();
        data.offset = block.odometer;
        data.successes = block.throttlePos;
        data.retries = block.speed;
        
        getClient().onCrashDetected(data);
    }
}
