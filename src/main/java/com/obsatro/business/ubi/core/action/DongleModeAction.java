package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.model.ConnectionMode;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Sends a clock sync in dual connection mode, otherwise an upload command.
 */
public class DongleModeAction extends MessageHandler {
    @SuppressWarnings("unused")
    private static final String logTag = "com.obsatro.business.ubi.core.a.r";

    /**
     * Any mode other than DUAL, including a null mode, sends an upload with 0. DUAL sends a clock
     * sync with no reason and flag 0.
     */
    @Override
    public final void handle(final Object request) throws Exception {
        final ConnectionMode connectionMode = context.getConnectionState();
        if (connectionMode == ConnectionMode.DUAL) {
            getDongleSession().sendClockSync(null, 0);
        } else {
            getDongleSession().sendUpload(0);
        }
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public DongleModeAction(final CoreController controller) {
        super(controller);
    }
}
