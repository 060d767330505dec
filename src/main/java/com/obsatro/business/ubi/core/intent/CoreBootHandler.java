/*
 * Routes a boot intent by core state. When the core is STOPPED, the intent's credentials, server
 * settings, dongle device and activation flag are passed on as one message, together with a
 * CORE_BOOT flag set to TRUE. When it is BOOTING, message ids 3 and 2 are posted in that order. In
 * any other state the intent is logged and ignored.
 */
package com.obsatro.business.ubi.core.intent;

import android.content.Intent;
import android.util.Log;

import com.obsatro.business.commons.model.ParcelableEntry;
import com.obsatro.business.commons.model.SerializableEntry;
import com.obsatro.business.ubi.api.model.CoreState;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles boot intents by passing their extras on to the core as a boot message.
 */
public class CoreBootHandler extends MessageHandler {
	private static final String TAG = "com.obsatro.business.ubi.core.c.a";

	@Override
	public final void handle(Object request) throws Exception {
		// The request must be an Intent, or the cast throws ClassCastException out of handle.
		final Intent intent = (Intent) request;

		if (context.state == CoreState.STOPPED) {
			// Android returns null for missing extras, so absent fields are passed on as null
			// values rather than being left out.
			context.sendMessageWithExtra(new ParcelableEntry("dongleBtDevice", intent.getParcelableExtra("dongleBtDevice")),

					new SerializableEntry[] {
							new SerializableEntry("userName", intent.getSerializableExtra("userName")),
							new SerializableEntry("password", intent.getSerializableExtra("password")),
							new SerializableEntry("apiKey", intent.getSerializableExtra("apiKey")),
							new SerializableEntry("customerActivationKey", intent
									.getSerializableExtra("customerActivationKey")),
							new SerializableEntry("com.obsatro.business.ubi.service.CORE_BOOT", Boolean.TRUE),
							new SerializableEntry("webfleetMessagingServerHostName", intent
									.getSerializableExtra("webfleetMessagingServerHostName")),
							new SerializableEntry("webfleetMessagingServerPort", intent
									.getSerializableExtra("webfleetMessagingServerPort")),
							new SerializableEntry("webfleetConnectServerHostName", intent
									.getSerializableExtra("webfleetConnectServerHostName")),
							new SerializableEntry("automaticDongleActivation", intent
									.getSerializableExtra("automaticDongleActivation")) });
		}
		else if (context.state == CoreState.BOOTING) {
			// Posted strictly before id 2 and with no extras. Neither message carries data from
			// the intent.
			context.sendMessageWithId(3, new SerializableEntry[0]);

			context.sendMessageWithId(2, new SerializableEntry[0]);
		}
		else {
			Log.w(TAG, "Core is already booting, ignoring intent...");
		}
	}

	public CoreBootHandler(final CoreController context) {
		super(context);
	}
}
