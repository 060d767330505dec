/*
 * Relays an encapsulated Kiba message from the dongle to the Wfm session. The payload is copied
 * unchanged from the Kaki block into a new Kiwi block and sent with sendMessage. UploadDataHandler
 * does the same repackaging but sends with sendAndEnqueue instead.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KiwiFirmwareMessenger;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiKibaEncapsulationMessage;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiKibaEncapsulationMessage;

public final class KibaEncapsulationHandler extends MessageHandler
{
    public KibaEncapsulationHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiKibaEncapsulationMessage block = (ProtocolBlockRobinKakiKibaEncapsulationMessage) blockObj;
        KiwiFirmwareMessenger messenger = getWfmSession();
        ProtocolBlockRobinKiwiKibaEncapsulationMessage message = new ProtocolBlockRobinKiwiKibaEncapsulationMessage();
        message.kibaMessage = block.kibaMessage;
        messenger.sendMessage(message);
    }
}
