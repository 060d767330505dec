package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Stops the service through the client registry.
 */
public final class ServiceStopAction extends MessageHandler {

    /**
     * Only the client registry is notified through onDongleDataChanged; no transceiver is touched
     * here.
     */
    @Override
    public final void handle(final Object request) throws Exception {
        context.clientRegistry.onDongleDataChanged();
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public ServiceStopAction(final CoreController controller) {
        super(controller);
    }
}
