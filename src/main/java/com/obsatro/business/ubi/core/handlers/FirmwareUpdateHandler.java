/*
 * Handles a firmware update request by starting a background thread that downloads the firmware
 * and then sends the first chunk to the dongle. Each stage is reported twice, to the WFM session
 * as an update status and to the client as transfer progress, with the same update id. Before
 * starting, a new request closes the downloader's output and waits for any earlier download thread
 * to end. onStop closes that same output.
 */
package com.obsatro.business.ubi.core.handlers;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.core.firmware.FirmwareDownloader;
import com.obsatro.business.ubi.model.TransferEvent;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareUpdateRequest;

/**
 * Downloads a requested firmware and starts uploading it to the dongle.
 */
public class FirmwareUpdateHandler extends MessageHandler {

	/** The Constant TAG. */
	final static String TAG = "com.obsatro.business.ubi.core.g.d";

	/** The download thread. */
	private volatile Thread downloadThread;

	/**
	 * Instantiates a new handler.
	 * 
	 * @param controller
	 *            the context
	 */
	public FirmwareUpdateHandler(final CoreController controller) {
		super(controller);
	}

	@Override
	public final void handle(final Object packet) throws Exception {
		final ProtocolBlockRobinKiwiFirmwareUpdateRequest req = (ProtocolBlockRobinKiwiFirmwareUpdateRequest) packet;

		// The field is never reset when a thread ends, so after the first request this branch runs
		// every time; join on a finished thread returns at once.
		if (this.downloadThread != null) {
			this.getFirmwareDownloader().closeOutput();
			try {
				this.downloadThread.join();
			} catch (final InterruptedException e) {
				// On interrupt the wait is abandoned and a new thread is still started.
				Log.e(TAG, "unexpected error while waiting for death of firmware downloading thread...");
			}
		}

		// The request values are copied into finals so the anonymous thread can capture them.
		final long firmwareUpdateId = req.firmwareUpdateId;
		final int firmwareSize = req.firmwareSize;
		final String ftpUri = req.ftpUri;

		this.downloadThread = new Thread("FIRMWARE-DOWNLOADER") {
			@Override
			public void run() {
				// firstChunk stays null if anything in the try throws, and the check after the
				// finally block uses that to skip the upload.
				FirmwareDownloader.Chunk firstChunk = null;
				try {
					// The start report carries the expected size from the request; the finished
					// and failed reports pass null for the size.
					FirmwareUpdateHandler.this.getWfmSession().sendFirmwareUpdateStatus(Long.valueOf(firmwareUpdateId), TransferEvent.DOWNLOAD_STARTED);
					FirmwareUpdateHandler.this.getClient().onTransferProgress(TransferEvent.DOWNLOAD_STARTED, Integer.valueOf(firmwareSize),
							firmwareUpdateId);

					firstChunk = FirmwareUpdateHandler.this.getFirmwareDownloader().downloadFirmware(ftpUri, Long.valueOf(firmwareUpdateId),
							new FirmwareDownloader.ProgressCallback() {

								@Override
								public void onProgress(final int len) {
									// Each progress report carries the len given by the
									// downloader's callback.
									FirmwareUpdateHandler.this.getClient().onTransferProgress(TransferEvent.DOWNLOAD_PROGRESS, Integer.valueOf(len),
											firmwareUpdateId);
								}
							});
					FirmwareUpdateHandler.this.getWfmSession().sendFirmwareUpdateStatus(Long.valueOf(firmwareUpdateId), TransferEvent.DOWNLOAD_FINISHED);
					FirmwareUpdateHandler.this.getClient().onTransferProgress(TransferEvent.DOWNLOAD_FINISHED, null, firmwareUpdateId);

				} catch (final Exception e) {
					Log.e(TAG, "unable to download and store firmware via uri '" + ftpUri + "'", e);
					FirmwareUpdateHandler.this.getWfmSession().sendFirmwareUpdateStatus(Long.valueOf(firmwareUpdateId), TransferEvent.DOWNLOAD_FAILED);
					FirmwareUpdateHandler.this.getClient().onTransferProgress(TransferEvent.DOWNLOAD_FAILED, null, firmwareUpdateId);

				} finally {
					// The output is closed after both success and failure, before the upload step
					// begins.
					FirmwareUpdateHandler.this.getFirmwareDownloader().closeOutput();
				}

				if (firstChunk == null) {
					Log.e(TAG, "unable to start firmware update with first chunk, download via ftp failed");
				} else {
					// Connection is checked once, here. If the dongle is gone, the downloader is
					// fully closed rather than only its output, and UPLOAD_FAILED is reported.
					if (FirmwareUpdateHandler.this.context.dongleTransceiver.connected) {
						try {
							FirmwareUpdateHandler.this.getWfmSession().sendFirmwareUpdateStatus(Long.valueOf(firmwareUpdateId), TransferEvent.UPLOAD_STARTED);
							FirmwareUpdateHandler.this.getClient().onTransferProgress(TransferEvent.UPLOAD_STARTED, Integer.valueOf(firstChunk.totalSize),
									firmwareUpdateId);

							// Only the first chunk is sent from this thread, together with the
							// total size and its own offset.
							FirmwareUpdateHandler.this.getDongleSession().sendFirmwareFragment(firstChunk.data, firstChunk.totalSize,
									Long.valueOf(firmwareUpdateId), firstChunk.offset);
							FirmwareUpdateHandler.this.getClient().onTransferProgress(TransferEvent.UPLOAD_PROGRESS, Integer.valueOf(firstChunk.data.length),
									firmwareUpdateId);
						} catch (final Exception e) {
							Log.e(TAG, "unable to start firmware update with first chunk", e);
							FirmwareUpdateHandler.this.getWfmSession().sendFirmwareUpdateStatus(Long.valueOf(firmwareUpdateId), TransferEvent.UPLOAD_FAILED);
							FirmwareUpdateHandler.this.getClient().onTransferProgress(TransferEvent.UPLOAD_FAILED, null, firmwareUpdateId);
						}
					} else {
						Log.w(TAG, "dongle is not connected any longer");
						FirmwareUpdateHandler.this.getFirmwareDownloader().close();
						FirmwareUpdateHandler.this.getWfmSession().sendFirmwareUpdateStatus(Long.valueOf(firmwareUpdateId), TransferEvent.UPLOAD_FAILED);
						FirmwareUpdateHandler.this.getClient().onTransferProgress(TransferEvent.UPLOAD_FAILED, null, firmwareUpdateId);
					}
				}
			}
		};
		this.downloadThread.start();
	}

	/**
	 * Closes the downloader output, the same step handle takes before waiting on an earlier
	 * download thread.
	 */
	@Override
	public final void onStop() {
		this.getFirmwareDownloader().closeOutput();
	}
}
