/*
 * Sends a profile stream stop request, with no fields set, through the dongle session.
 */
package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiProfileStreamStopRequest;

/**
 * Stops the driving profile stream.
 */
public final class ProfileStreamStopAction extends MessageHandler {

    @Override public void handle(final Object request) throws Exception {
        final KakiProtocol kaki = getDongleSession();
        final ProtocolBlockRobinKakiProfileStreamStopRequest message =
            new ProtocolBlockRobinKakiProfileStreamStopRequest();
        // The request is sent as built, so every call sends the same empty stop request regardless
        // of the request argument.
        kaki.sendRequest(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public ProfileStreamStopAction(final CoreController controller) {
        super(controller);
    }
}
