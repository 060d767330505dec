package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiDeviceStatusRequest;

/**
 * Requests the device status from the dongle.
 */
public final class DeviceStatusRequestAction extends MessageHandler {
    /**
     * The request is ignored; the status request has no fields set and goes out via sendRequest
     * rather than sendMessage.
     */
    @Override public void handle(final Object request) throws Exception {
        final KakiProtocol kaki = getDongleSession();
        final ProtocolBlockRobinKakiDeviceStatusRequest message = new ProtocolBlockRobinKakiDeviceStatusRequest();
        kaki.sendRequest(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public DeviceStatusRequestAction(final CoreController controller) {
        super(controller);
    }

}
