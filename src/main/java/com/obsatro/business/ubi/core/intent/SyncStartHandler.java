/*
 * Posts message id 4 to start a sync, but only when the core was started in START_SERVICE mode and
 * is still BOOTING. In every other combination it logs a warning and does nothing. The request
 * object itself is never read.
 */
package com.obsatro.business.ubi.core.intent;

import android.util.Log;

import com.obsatro.business.commons.model.SerializableEntry;
import com.obsatro.business.ubi.api.model.CoreState;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

public class SyncStartHandler extends MessageHandler {
	private static final String TAG = "com.obsatro.business.ubi.core.c.c";

	@Override
	public final void handle(Object request) throws Exception {
		if (context.bootState == CoreController.BootMode.START_SERVICE && context.state == CoreState.BOOTING) {
			context.sendMessageWithId(4, new SerializableEntry[0]);
		}
		else {
			Log
					.w(TAG,
							"Received Intent 'com.obsatro.business.ubi.service.CORE_START_SYNC' - but ignoring as Core either not started via wakeup or not booted...");
		}
	}

	public SyncStartHandler(final CoreController context) {
		super(context);
	}
}
