/*
 * Forwards each engine status update from the dongle straight to the client, passing the block's
 * engineOn flag to onEnabledChanged; no state is kept between updates.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiEngineStatusUpdate;

public final class EngineStatusHandler extends MessageHandler
{
    public EngineStatusHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiEngineStatusUpdate block = (ProtocolBlockRobinKakiEngineStatusUpdate) blockObj;
        getClient().onEnabledChanged(block.engineOn);
    }
}
