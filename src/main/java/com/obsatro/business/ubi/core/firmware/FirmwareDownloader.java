/*
 * Downloads a firmware image over FTP into an app-private file named after the firmware id, then
 * hands it out in chunks that fit the dongle's outbound MTU. downloadFirmware writes the file and
 * returns the first chunk. Callers then call readChunk with the previous chunk's offset and data
 * length until it returns null. The read channel, its cached size and firmwareId form shared state
 * for one firmware at a time: reading a different id first closes and deletes the current file.
 * close ends a session the same way, while closeOutput separately releases the stream the download
 * wrote to.
 */
package com.obsatro.business.ubi.core.firmware;

import android.content.Context;

import com.obsatro.business.commons.storage.StreamCloser;
import com.obsatro.business.ubi.core.CoreController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

public class FirmwareDownloader {
	private static final String TAG = "com.obsatro.business.ubi.core.e.a";

	public final CoreController core;

	/**
	 * Opened by downloadFirmware and released only by closeOutput.
	 */
	private FileOutputStream outputStream;
	private FileChannel channel;
	/**
	 * Size in bytes of the open firmware file, captured once when the read channel is opened.
	 */
	private int fileSize;

	/**
	 * Id of the file the read channel serves. A non-null value is what isOpen reports, and close
	 * resets it to null.
	 */
	public Long firmwareId;

	public FirmwareDownloader(final CoreController core) {
		this.core = core;
	}

	/** deletes all firmware files in the given directory */
	public static void deleteFirmwareFiles(final File filesDir) {
		// The filter deletes each matching file as it is visited and accepts none, so the returned
		// array is empty and ignored.
		filesDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.startsWith("firmware.") && filename.endsWith(".bin")) {
					new File(dir, filename).delete();
				}
				return false;
			}
		});
	}

	private static String firmwareFileName(Long entryId) {
		// For example, id 42 gives "firmware.42.bin", and a null id gives "firmware.null.bin".
		return "firmware." + entryId + ".bin";
	}

	public final Chunk downloadFirmware(final String url, final Long firmwareId, final ProgressCallback callback)
			throws Exception {
		final String fileName = firmwareFileName(firmwareId);

		// MODE_PRIVATE replaces any earlier file of the same name, so a repeated download starts
		// from an empty file.
		outputStream = core.context.openFileOutput(fileName, Context.MODE_PRIVATE);

		FTPClient ftpClient = new FTPClient();

		try {
			URL urlObj = new URL(url);
			// URL.getPort returns -1 when the URL names no port, and then the FTP default port 21
			// is used.
			ftpClient.connect(urlObj.getHost(), urlObj.getPort() != -1 ? urlObj.getPort() : FTP.DEFAULT_PORT);

			// check response code
			int reply = ftpClient.getReplyCode();
			// Only a 2xx reply to the connect counts as success.
			if (!FTPReply.isPositiveCompletion(reply)) {
				throw new IllegalArgumentException("connection failed, url='" + url + "'");
			}

			// The user info is split at its first colon, so "fw:se:cret" logs in as "fw" with
			// password "se:cret". Without a colon, or without user info at all, no login is
			// attempted.
			final String userInfo = urlObj.getUserInfo();
			if (userInfo != null) {
				int loc = userInfo.indexOf(':');
				if (loc != -1)
					if (!ftpClient.login(userInfo.substring(0, loc), userInfo.substring(loc + 1, userInfo.length())))
						throw new IllegalArgumentException("login failed, url='" + url + "'");

			}

			ftpClient.setBufferSize(8192);

			// Passive mode has the client open the data connection to the server.
			ftpClient.enterLocalPassiveMode();

			// Binary type keeps the image bytes unchanged instead of applying ASCII line-ending
			// translation.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			// report download progress to the callback
			ftpClient.setCopyStreamListener(new ChunkProgressListener(callback));

			new StringBuilder().append("starting to download firmware #").append(firmwareId).append(" from '").append(urlObj).append("'");
			// URL.getFile supplies the path, plus any query, as the remote file name.
			if (!ftpClient.retrieveFile(urlObj.getFile(), outputStream))
				throw new IllegalStateException("download failed, url='" + url + "'");

			// Flushed so the read channel opened next sees every downloaded byte.
			outputStream.flush();

			new StringBuilder().append("download finished for firmware #").append(firmwareId);

			// A start of 0 plus a previous size of 0 yields the fragment at offset 0. This opens
			// the read channel for this id, closing any channel held for another id.
			final Chunk firstFragment = readChunk(0, firmwareId, 0);

			return firstFragment;
		}
		finally {
			// Runs even when connect, login or transfer throws. The output stream stays open
			// either way until closeOutput.
			ftpClient.disconnect();
		}
	}

	public static final class ChunkProgressListener implements CopyStreamListener {
		private final ProgressCallback listener;

		public ChunkProgressListener(final ProgressCallback listener) {
			this.listener = listener;
		}

		@Override
		public final void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
			// Only the per-block byte count is forwarded, not the running total, so the callback
			// must add the counts up itself.
			listener.onProgress(bytesTransferred);
		}

		@Override
		public final void bytesTransferred(CopyStreamEvent event) {
			bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
		}
	}

	public interface ProgressCallback {
		void onProgress(int bytes);
	}

	public final Chunk readChunk(int nextFragStartPos, final Long firmwareId, int prevFragSize) throws Exception {
		// The next fragment starts where the previous one ended, for example offset 0 plus 215
		// bytes gives 215.
		nextFragStartPos += prevFragSize;

		new StringBuilder().append("reading next chunk for firmware update #").append(firmwareId)
				.append(", next fragment expected at ").append(nextFragStartPos);

		// if the next fragment would cross firmware update boundaries, we close the existing file and begin reading the next...
		if (channel != null && !firmwareId.equals(this.firmwareId)) {
			new StringBuilder().append(
					"before continuing, closing other currently open firmware helper with firmware update #").append(
					this.firmwareId);

			close();
		}

		// first use, open streams
		if (channel == null) {
			this.firmwareId = firmwareId;

			final String fileName = firmwareFileName(firmwareId);

			new StringBuilder().append("open firmware helper file channels for firmware update #").append(
					this.firmwareId).append(" for file '").append(fileName).append("'");

			// Reads back the same private file that downloadFirmware wrote under this id.
			channel = core.context.openFileInput(fileName).getChannel();

			fileSize = (int) channel.size();

			new StringBuilder().append("firmware helper file size for firmware update #").append(this.firmwareId)
					.append(" is ").append(fileSize).append(" bytes");
		}

		// if this is the last fragment, we're done
		if (nextFragStartPos == fileSize) {
			new StringBuilder().append("no more next chunk available for firmware update #").append(firmwareId)
					.append(", next fragment start pos would be equal to firmware file size");
			// A null result means no more chunks. For an empty file this already happens on the
			// first call.
			return null;
		}

		// 35 bytes of the outbound MTU are held back from each fragment, so an MTU of 250 leaves
		// 215 bytes of firmware per chunk.
		int maximumUsableFragmentSize = core.dongleTransceiver.framer.outboundMtu - 35;

		if (maximumUsableFragmentSize <= 0)
			throw new IllegalStateException("usable payload size for firmware update fragment less than 1 byte");

		// The last fragment is trimmed to what remains, for example a 500-byte file read from 430
		// with a 215-byte limit gives 70 bytes.
		if (nextFragStartPos + maximumUsableFragmentSize > fileSize)
			maximumUsableFragmentSize = fileSize - nextFragStartPos;

		new StringBuilder().append("reading ").append(maximumUsableFragmentSize).append(" bytes for next chunk from position ")
				.append(nextFragStartPos);

		final ByteBuffer data = ByteBuffer.allocateDirect(maximumUsableFragmentSize);

		// A positional read leaves the channel's own position unchanged. The buffer's position
		// records how many bytes actually arrived.
		channel.read(data, nextFragStartPos);

		// Sized by the bytes actually read, so a short read yields a shorter chunk rather than
		// trailing zeros.
		final byte[] chunkData2 = new byte[data.position()];

		/** warning, this method flips the data for reading */
		((Buffer) data).flip();

		data.get(chunkData2);

		return new Chunk(nextFragStartPos, fileSize, chunkData2);
	}

	public final boolean isOpen() {
		// Tracks firmwareId rather than the channel, so it stays true from the first readChunk
		// until close.
		return firmwareId != null;
	}

	public final void closeOutput() {
		StreamCloser.closeQuietly(outputStream);
		outputStream = null;
	}

	public final void close() {
		// Besides releasing the channel, close deletes the downloaded file for the current id, so
		// reading that firmware again requires a new download.
		StreamCloser.closeQuietly(channel);
		channel = null;

		if (isOpen() && firmwareId != null)
			core.context.deleteFile(firmwareFileName(firmwareId));

		// mark as closed
		firmwareId = null;
	}

	public static final class Chunk {
		/**
		 * Byte position of this chunk's data within the firmware file. totalSize is the whole
		 * file's length, so a receiver can tell how far the transfer has got.
		 */
		public final int offset;
		public final int totalSize;
		public final byte[] data;

		public Chunk(final int offset, final int totalSize, final byte[] data) {
			this.offset = offset;
			this.totalSize = totalSize;
			this.data = data;
		}
	}
}
