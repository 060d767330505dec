package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Shuts down the WFM transceiver.
 */
public final class CoreStopAction extends MessageHandler {

    /**
     * Only the WFM transceiver is shut down; the dongle transceiver is not touched here.
     */
    @Override
    public final void handle(final Object request) throws Exception {
        context.wfmTransceiver.shutdown();
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public CoreStopAction(final CoreController controller) {
        super(controller);
    }
}
