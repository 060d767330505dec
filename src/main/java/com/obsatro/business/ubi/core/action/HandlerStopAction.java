package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Stops the WFM transceiver.
 */
public final class HandlerStopAction extends MessageHandler {
    @Override
    public final void handle(final Object request) throws Exception {
        // The sender is woken only after disconnect has returned; swapping the two calls changes
        // that order.
        context.wfmTransceiver.disconnect();
        context.wfmTransceiver.wakeSender();
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public HandlerStopAction(final CoreController controller) {
        super(controller);
    }
}
