package com.obsatro.business.ubi.core.action;

import android.os.Bundle;

import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.CoreException;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Sends a clock sync with the flag set to 0 for the reason given in the request.
 */
public final class ClockSyncDisableAction extends MessageHandler {

    @Override
    public final void handle(final Object request) throws Exception {
        // The request must be a Bundle; any other type fails with a ClassCastException.
        final Bundle data = (Bundle) request;
        // Bundle.getInt returns 0 for a missing key, so without this check an absent reason would
        // silently go out as 0.
        if (!data.containsKey("reason")) {
            throw new CoreException(ErrorCode.CLOCK_SYNC_REASON_MISSING);
        }
        final int reason = data.getInt("reason");
        getDongleSession().sendClockSync(Integer.valueOf(reason), 0);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public ClockSyncDisableAction(final CoreController controller) {
        super(controller);
    }
}
