package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiEngineStatusUpdateStart;

/**
 * Starts the engine status updates from the dongle.
 */
public final class EngineStatusStartAction extends MessageHandler {

    @Override public void handle(final Object request) throws Exception {
        final KakiProtocol kaki = getDongleSession();
        final ProtocolBlockRobinKakiEngineStatusUpdateStart message =
            new ProtocolBlockRobinKakiEngineStatusUpdateStart();
        // Every start uses this same fixed refid, so repeated starts cannot be told apart by it.
        message.refid = 1977;
        kaki.sendMessage(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public EngineStatusStartAction(final CoreController controller) {
        super(controller);
    }
}
