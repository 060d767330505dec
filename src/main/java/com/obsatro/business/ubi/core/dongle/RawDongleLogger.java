/*
 * Appends each raw byte message from the dongle to one log file in the app's external files
 * directory. Each message is decoded as US-ASCII and prefixed with the current date. The file is
 * opened on the first message, right after old log files are pruned, and it stays open for later
 * messages until onStop closes it. Any failure to create, write or flush is logged and swallowed,
 * so I/O errors never leave handle.
 */
package com.obsatro.business.ubi.core.dongle;

import android.text.format.Time;
import android.util.Log;

import com.obsatro.business.commons.storage.StreamCloser;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class RawDongleLogger extends MessageHandler<byte[]> {
	private static final String TAG = "com.obsatro.business.ubi.core.b.r";

	public RawDongleLogger(final CoreController context) {
		super(context);
	}

	private FileWriter writer;

	@Override
	public final void handle(final byte[] message) throws Exception {
		final byte[] data = (byte[]) message;
		try {
			// writer is null only before the first successful open, so pruning and file creation
			// happen once and every later message reuses the same file.
			if (writer == null) {

				// the filter deletes outdated log files and accepts none
				{
					context.context.getExternalFilesDir(null).listFiles(new LogFileFilter(this));
				}

				// The timestamp in the name has second resolution, so two loggers opened within
				// the same second would pick the same file.
				final File file = new File(context.context.getExternalFilesDir(null), "raw_dongle_"
						+ calendarToString(new Time()) + ".log");

				new StringBuilder().append("writing raw dongle log data to '").append(file).append("'");

				// false opens the file for overwrite rather than append.
				writer = new FileWriter(file, false);
			}

			// No separator follows the data, so successive messages run together unless the
			// payload carries its own line breaks.
			String sdata = new Date() + ":" + new String(data, "US-ASCII");
			writer.write(sdata);
			writer.flush();
		}
		catch (final Exception e) {

			Log.e(TAG, "Unable to create/write/flush OBD RT log file, skipping...", e);
		}
	}

	private static String calendarToString(Time time) {

		time.setToNow();

		// Time.month is zero-based, hence the +1. The fields are concatenated as year then
		// two-digit month, day, hour, minute and second.
		StringBuffer buf = new StringBuffer().append(time.year).append(pad(time.month + 1)).append(pad(time.monthDay))
				.append(pad(time.hour)).append(pad(time.minute)).append(pad(time.second));
		return buf.toString();
	}

	/**
	 * Pads single digits to two characters, for example 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(final int c) {
		return c < 10 ? "0" + c : String.valueOf(c);
	}

	@Override
	public final void onStop() {
		StreamCloser.closeQuietly(writer);
	}
}
