/*
 * Forwards a firmware availability response to the client as version info, but only when the
 * response names a firmware file.
 */
package com.obsatro.business.ubi.core.handlers;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareAvailabilityResponse;

/**
 * Handles the firmware availability response.
 */
public class FirmwareAvailabilityHandler extends MessageHandler {

	/** The Constant TAG. */
	private static final String TAG = "com.obsatro.business.ubi.core.g.c";

	/**
	 * Instantiates a new handler.
	 * 
	 * @param controller
	 *            the context
	 */
	public FirmwareAvailabilityHandler(final CoreController controller) {
		super(controller);
	}

	@Override
	public final void handle(final Object packet) throws Exception {
		final ProtocolBlockRobinKiwiFirmwareAvailabilityResponse resp = (ProtocolBlockRobinKiwiFirmwareAvailabilityResponse) packet;
		// A null file id means no firmware is offered, so the client is not called. When the id is
		// set, firmwareSize is unboxed unchecked and must be set as well.
		if (resp.firmwareFileId != null) {
			this.getClient().onVersionInfo(resp.firmwareFileId.longValue(), resp.firmwareSize.intValue(), resp.readableVersion);
		}
	}
}
