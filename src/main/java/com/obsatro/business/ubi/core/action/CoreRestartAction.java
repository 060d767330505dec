package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Stops the dongle transceiver.
 */
public final class CoreRestartAction extends MessageHandler {

    /**
     * Only the dongle transceiver is disconnected; the WFM transceiver is not touched here.
     */
    @Override
    public final void handle(final Object request) throws Exception {
        context.dongleTransceiver.disconnect();
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public CoreRestartAction(final CoreController controller) {
        super(controller);
    }

}
