/*
 * Forwards a chunk of driving data from the dongle to the Wfm session and tells the client its
 * size. The Kiba payload is rewrapped into a Kiwi encapsulation block and sent with sendAndEnqueue
 * using no timeout. onReconnectScheduled is then called with the chunk's upload size.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.core.MessageSender;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiUploadData;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiKibaEncapsulationMessage;

public class UploadDataHandler extends MessageHandler
{
    private static final String TAG = "com.obsatro.business.ubi.core.b.o";
    
    public UploadDataHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiUploadData block = (ProtocolBlockRobinKakiUploadData) blockObj;
        
        MessageSender sender = getWfmSession();
        ProtocolBlockRobinKiwiKibaEncapsulationMessage message = new ProtocolBlockRobinKiwiKibaEncapsulationMessage();
        message.kibaMessage = block.kibaMessage;
        sender.sendAndEnqueue(message, MessageSender.noTimeout, true);
        
        // The client is notified only if the send call returns without throwing, and it receives
        // the upload size the dongle reported, not the payload length.
        getClient().onReconnectScheduled(block.uploadSize);
        
        new StringBuilder("Current chunk of driving data is ").append(block.uploadSize).append(" bytes...");
    }
}
