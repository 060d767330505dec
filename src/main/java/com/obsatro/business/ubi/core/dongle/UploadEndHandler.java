/*
 * Handles the dongle's upload-end block. On SUCCESS it tells the client the reconnect is
 * cancelled; when refid is 1 it first closes the dongle transceiver and purges its queue. Any
 * other status tells the client the retry is cancelled.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiUploadEnd;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiUploadEndStatus;

public class UploadEndHandler extends MessageHandler {
	private static final String TAG = "com.obsatro.business.ubi.core.b.p";

	public UploadEndHandler(CoreController context) {
		super(context);
	}

	@Override
	public final void handle(final Object message) throws Exception {
		final ProtocolBlockRobinKakiUploadEnd upload = (ProtocolBlockRobinKakiUploadEnd) message;

		if (upload.status == ProtocolEnumRobinKakiUploadEndStatus.SUCCESS) {
			if (upload.refid == 1) {
				context.dongleTransceiver.close();
				context.dongleTransceiver.purgeQueue();
			}

			getClient().onReconnectCancelled();
		}
		else {
			getClient().onRetryCancelled();
		}
	}
}
