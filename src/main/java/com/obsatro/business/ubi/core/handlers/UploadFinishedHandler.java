/*
 * Stores the finish time carried by the packet as the session's last sync time, saves core state,
 * then tells the client.
 */
package com.obsatro.business.ubi.core.handlers;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiUploadFinished;

/**
 * Stores the time of a finished upload.
 */
public final class UploadFinishedHandler extends MessageHandler {

	/**
	 * Instantiates a new handler.
	 * 
	 * @param controller
	 *            the context
	 */
	public UploadFinishedHandler(final CoreController controller) {
		super(controller);
	}

	@Override
	public final void handle(final Object packet) throws Exception {
		final long finishTime = ((ProtocolBlockRobinKiwiUploadFinished) packet).time.getTime();
		this.getSession().lastSyncTime = finishTime;
		// State is saved before the client is notified, so the time the client receives is already
		// persisted.
		this.context.saveCoreState();
		this.getClient().onUploadFinished(finishTime);
	}
}
