/*
 * Deletes raw dongle log files more than a week old while a directory is being listed, and accepts
 * none of them, so the listing itself always comes back empty.
 */
package com.obsatro.business.ubi.core.dongle;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Deletes raw dongle log files older than one week; accepts no file.
 */
final class LogFileFilter implements FilenameFilter {
	/**
	 * Seven days in milliseconds is 604,800,000, which still fits in an int before it is compared
	 * as a long.
	 */
	private static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;

	private final RawDongleLogger outer;

	LogFileFilter(final RawDongleLogger outer) {
		this.outer = outer;
	}

	@Override
	public final boolean accept(final File dir, final String name) {
		if (name.startsWith("raw_dongle_") && name.endsWith(".log")) {
			File file = new File(dir, name);

			if (file.lastModified() < System.currentTimeMillis() - ONE_WEEK) {
				file.delete();
			}
		}
		return false;
	}
}
