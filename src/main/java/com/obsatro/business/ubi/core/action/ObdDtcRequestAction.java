package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdDtcRequest;

/**
 * Requests the OBD diagnostic trouble codes from the dongle.
 */
public final class ObdDtcRequestAction extends MessageHandler {

    /**
     * The request is ignored; an empty DTC request is sent to the dongle on every call.
     */
    @Override public void handle(final Object request) throws Exception {
        final KakiProtocol kaki = getDongleSession();
        final ProtocolBlockRobinKakiObdDtcRequest message = new ProtocolBlockRobinKakiObdDtcRequest();
        kaki.sendRequest(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public ObdDtcRequestAction(final CoreController controller) {
        super(controller);
    }
}
