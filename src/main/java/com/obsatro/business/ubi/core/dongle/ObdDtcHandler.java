/*
 * Passes the dongle's mode 3 diagnostic trouble codes to the client in a new list.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdDtcResponse;

import java.util.ArrayList;

public final class ObdDtcHandler extends MessageHandler
{
    public ObdDtcHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiObdDtcResponse block = (ProtocolBlockRobinKakiObdDtcResponse) blockObj;
        
        ArrayList<String> list = new ArrayList<String>();
        
        // A null or empty code list still produces a callback with an empty list, so the client
        // gets a result for every response.
        if (block.dtcListMode3 != null && block.dtcListMode3.size() > 0)
            list.addAll(block.dtcListMode3);
        
        getClient().onObdDtcList(list);
    }
}
