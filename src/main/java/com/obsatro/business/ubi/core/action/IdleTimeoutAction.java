package com.obsatro.business.ubi.core.action;

import android.os.Bundle;

import com.obsatro.business.commons.storage.BundleReader;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Sets the idle timeout (in ms) after which the connection is dropped.
 */
public class IdleTimeoutAction extends MessageHandler {
    private static final String logTag = "com.obsatro.business.ubi.core.a.i";

    @Override
    public final void handle(final Object request) throws Exception {
        final Bundle data = (Bundle) request;
        final BundleReader reader = new BundleReader(data);
        // A missing or unreadable "time" yields null and leaves the timeout unchanged.
        final Long timeout = reader.getLong("time");
        if (timeout != null) {
            new StringBuilder("Setting disconnect on idle time out to ").append(timeout).append(" ms.");
            // There is no range check, so zero or negative values are stored as given.
            // ConnectAction copies this value only into newly created states.
            context.idleChecker.idleTimeoutMillis = timeout.longValue();
        }
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public IdleTimeoutAction(final CoreController controller) {
        super(controller);
    }

}
