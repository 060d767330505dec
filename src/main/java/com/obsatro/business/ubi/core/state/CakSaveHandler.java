/*
 * Copies the access key from a DongleSession property into the session's activationKey and
 * persists core state. If a reconnect request is pending, it then posts message id 56.
 */
package com.obsatro.business.ubi.core.state;

import com.obsatro.business.commons.model.DongleSession;
import com.obsatro.business.commons.model.SerializableEntry;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

public class CakSaveHandler extends MessageHandler {
	private static final String TAG = "com.obsatro.business.ubi.core.d.b";

	@Override
	public final void handle(final Object request) throws Exception {
		// The request must be a Property whose value is a DongleSession. A wrong value type only
		// fails when the field is accessed.
		@SuppressWarnings("unchecked")
		final Property<DongleSession> message = (Property) request;

		getSession().activationKey = message.value.accessKey;

		// Saved before the follow-up message is posted, so the stored state already holds the new
		// key.
		context.saveCoreState();

		new StringBuilder().append("cak '").append(message.value.accessKey).append("' saved to core state");

		if (context.takeReconnectRequest()) {
			context.sendMessageWithId(56, new SerializableEntry[0]);
		}
	}

	public CakSaveHandler(final CoreController context) {
		super(context);
	}
}
