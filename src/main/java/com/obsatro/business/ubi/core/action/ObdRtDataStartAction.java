package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdRTDataStartRequest;

/**
 * Starts the OBD real time data stream from the dongle.
 */
public final class ObdRtDataStartAction extends MessageHandler {

    @Override public void handle(final Object request) throws Exception {
        final KakiProtocol kaki = getDongleSession();
        final ProtocolBlockRobinKakiObdRTDataStartRequest message =
            new ProtocolBlockRobinKakiObdRTDataStartRequest();
        // The interval is fixed at 200 and cannot be set through the request;
        // ProfileStreamStartAction uses 500.
        message.interval = 200;
        kaki.sendRequest(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public ObdRtDataStartAction(final CoreController controller) {
        super(controller);
    }
}
