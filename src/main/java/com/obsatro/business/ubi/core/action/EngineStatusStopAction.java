package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiEngineStatusUpdateStop;

/**
 * Stops the engine status updates from the dongle.
 */
public final class EngineStatusStopAction extends MessageHandler {

    @Override public void handle(final Object request) throws Exception {
        final KakiProtocol kaki = getDongleSession();
        // The stop block carries no refid, unlike the start from EngineStatusStartAction, and is
        // sent with sendMessage.
        final ProtocolBlockRobinKakiEngineStatusUpdateStop message = new ProtocolBlockRobinKakiEngineStatusUpdateStop();
        kaki.sendMessage(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public EngineStatusStopAction(final CoreController controller) {
        super(controller);
    }
}
