/*
 * Translates the dongle's odometer change status into the client's ResponseStatus and reports it.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.model.ResponseStatus;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiOdometerChangeResponse;

public class OdometerChangeHandler extends MessageHandler
{
    private static final String TAG = "com.obsatro.business.ubi.core.b.n";
    
    public OdometerChangeHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiOdometerChangeResponse block = (ProtocolBlockRobinKakiOdometerChangeResponse) blockObj;
        
        ResponseStatus status;
        // Only OK and DENIED_RESPONSE_DELAYED keep their meaning. Every other status value becomes
        // FAILED, so unknown protocol values are reported as failures rather than dropped.
        switch (block.status)
        {
        case OK: status = ResponseStatus.OK; break;
        case DENIED_RESPONSE_DELAYED: status = ResponseStatus.DENIED_RESPONSE_DELAYED; break;
        default: status = ResponseStatus.FAILED;
        }
        
        getClient().onResponseStatus(status);
    }
}
