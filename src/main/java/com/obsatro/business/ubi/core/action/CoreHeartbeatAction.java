package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Sends a heartbeat through the dongle transceiver.
 */
public final class CoreHeartbeatAction extends MessageHandler {

    /**
     * The request is ignored; each call sends exactly one heartbeat on the dongle transceiver and
     * leaves WFM untouched.
     */
    @Override public final void handle(final Object request) throws Exception {
        context.dongleTransceiver.sendHeartbeat();
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public CoreHeartbeatAction(final CoreController controller) {
        super(controller);
    }
}
