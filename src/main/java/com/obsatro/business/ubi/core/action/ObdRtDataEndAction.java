package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdRTDataEndRequest;

/**
 * Ends the OBD real time data stream from the dongle.
 */
public final class ObdRtDataEndAction extends MessageHandler {

    /**
     * Ends the stream started by ObdRtDataStartAction; the block has no fields and the request is
     * ignored.
     */
    @Override public void handle(final Object request) throws Exception {
        final KakiProtocol kaki = getDongleSession();
        final ProtocolBlockRobinKakiObdRTDataEndRequest message =
            new ProtocolBlockRobinKakiObdRTDataEndRequest();
        kaki.sendRequest(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public ObdRtDataEndAction(final CoreController controller) {
        super(controller);
    }
}
