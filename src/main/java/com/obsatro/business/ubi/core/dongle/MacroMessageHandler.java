/*
 * Unpacks a macro block from the dongle into its inner messages. Each one is pushed back onto the
 * core queue, in list order, as a BytesMessage on the KAKI channel, so it passes through the queue
 * like any other message on that channel.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.BytesMessage;
import com.obsatro.business.ubi.core.CoreConstants;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiMacroMessage;

public final class MacroMessageHandler extends MessageHandler
{
    public MacroMessageHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiMacroMessage block = (ProtocolBlockRobinKakiMacroMessage) blockObj;
        for (byte[] message : block.messageList)
            context.coreQueue.push(new BytesMessage(CoreConstants.MessageChannel.KAKI, message));
    }
}
