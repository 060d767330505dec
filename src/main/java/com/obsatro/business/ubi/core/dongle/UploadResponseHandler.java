/*
 * Handles the dongle's answer to an upload request. For OK it reports the announced total upload
 * size to the client and drops every transient message from the session's outbound queue. A denial
 * that needs a time sync is raised as a CoreException to the caller of handle. Any other status is
 * logged and reported to the client as a general core error.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.CoreException;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.core.MessageHeader;
import com.obsatro.business.ubi.core.MessageQueue;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiUploadResponse;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiUploadRequestStatus;

import java.util.Iterator;

/**
 * Handles {@link ProtocolBlockRobinKakiUploadResponse} messages.
 */
public class UploadResponseHandler extends MessageHandler {
	private static final String TAG = "com.obsatro.business.ubi.core.b.q";

	public UploadResponseHandler(CoreController context) {
		super(context);
	}

	@Override
	public final void handle(final Object message) throws Exception {
		final ProtocolBlockRobinKakiUploadResponse downloadResponse = (ProtocolBlockRobinKakiUploadResponse) message;

		if (downloadResponse.status == ProtocolEnumRobinKakiUploadRequestStatus.OK) {
			getClient().onRetryScheduled(downloadResponse.totalUploadSize);

			// remove all transient messages from the queue
			{
				final MessageQueue queue = getWfmSession().link.outboundQueue;

				// Locking the message list stops other code that synchronizes on the same list
				// from changing it during the scan. Removing through the iterator keeps the loop
				// valid while entries are dropped.
				synchronized (queue.messages) {
					for (final Iterator<MessageHeader> it = queue.messages.iterator(); it.hasNext();) {
						final MessageHeader messageHeader = it.next();

						if (messageHeader.isTransient) {
							it.remove();
							// Each transient entry is dropped from both the in-memory list and the
							// queue's stored copy. Non-transient entries keep their place and
							// order.
							queue.deleteStored(messageHeader);
						}
					}
				}
			}

			new StringBuilder().append("Total upload size for the next upload of driving data is ")
					.append(downloadResponse.totalUploadSize).append(" bytes...");
		}
		else if (downloadResponse.status == ProtocolEnumRobinKakiUploadRequestStatus.DENIED_TIMESYNC_REQUIRED) {
			// Thrown rather than reported through the client, so the caller of handle decides how
			// to surface it.
			throw new CoreException(ErrorCode.DOWNLOAD_NOT_POSSIBLE_CLOCK_SYNC_FAILED);
		}
		else {
			Log.e(TAG, "Download from dongle not started due to unexpected error");

			getClient().onError(ErrorCode.GENERAL_ERROR_IN_CORE);
		}
	}
}
