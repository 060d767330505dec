/*
 * Copies track files between app-private storage and a "curfer-tracks" folder on external storage
 * so that tracks can be moved on and off a device. exportTracks takes each name from
 * TrackStorage.listTrackNames(), derives the matching ".bin" data name, and copies both files
 * twice: flat into the folder under their own names, and into a new per-track subfolder as "meta"
 * and "data". importTracks copies every plain file in the folder back into private storage under a
 * rewritten name. Both report the overall result in a Toast.
 */
package com.obsatro.concord.debug;

import android.os.Environment;
import android.widget.Toast;

import com.google.common.io.Files;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.tracking.address.TrackStorage;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class TrackFileTransfer {
    private static final String TAG = "com.obsatro.concord.debug.a";
    /**
	 * Export tracks from internal memory to the external tracks directory.
	 */
	public static void exportTracks() {
        final File externalDirectory = externalTracksDirectory();
        boolean success = true;
		for (final String metadataName : TrackStorage.listTrackNames()) {
			// A random, upper-cased UUID names each subfolder, so two tracks never share one.
			final File externalTrackDirectory = new File(externalDirectory, UUID.randomUUID().toString().toUpperCase());
			final boolean created = externalTrackDirectory.mkdir();
			// ANDing with the previous value keeps success false once any step has failed.
			success = created && success;
			if (!created) {
                Logger.error(TAG, "Cannot create iOS folder" + externalTrackDirectory.getPath());
				// Ends the export at the first folder that cannot be made, so the remaining tracks
				// are not copied.
				break;
			}
			final File sourceMetadata = App.getInstance().getFileStreamPath(metadataName);
			// Every ".idx" in the name becomes ".bin", so "track7.idx" maps to "track7.bin".
			final String dataName = metadataName.replace(".idx", ".bin");
			final File sourceData = App.getInstance().getFileStreamPath(dataName);
            try {
                // If one copy throws, the remaining copies for this track are skipped, but the
                // loop moves on to the next track.
                Files.copy(sourceMetadata, new File(externalDirectory, metadataName));
                Files.copy(sourceMetadata, new File(externalTrackDirectory, "meta"));
                Files.copy(sourceData, new File(externalDirectory, dataName));
                Files.copy(sourceData, new File(externalTrackDirectory, "data"));
            } catch (final IOException e1) {
                Logger.error(TAG, "Error copying files for metadata " + metadataName);
                success = false;
            }
        }
        Toast.makeText(App.getInstance(), success ? "Successfully exported tracks to curfer-tracks." : "Error exporting tracks.", Toast.LENGTH_SHORT).show();
    }

    /**
	 * Import tracks from the external tracks directory to internal memory.
	 */
	public static void importTracks() {
        final File externalDirectory = externalTracksDirectory();
		// A missing folder or a failed listing leaves files null, and the import reports an error.
		final File[] files = externalDirectory != null ? externalDirectory.listFiles() : null;
		boolean success = files != null;
		if (success) {
			for (final File file : files) {
				// Subfolders, such as the per-track ones made by export, are skipped, so only the
				// flat copies are imported.
				if (!file.isDirectory()) {
					try {
						// The greedy regex drops everything up to the last "-track" and adds the
						// storage prefix, so "x-track3.bin" becomes prefix + "track3.bin".
						Files.copy(file, App.getInstance().getFileStreamPath(TrackStorage.getFilePrefix() + file.getName().replaceAll(".*-track", "track")));
					} catch (final IOException e) {
						success = false;
					}
				}
			}
		}
        Toast.makeText(App.getInstance(), success ? "Successfully imported tracks from curfer-tracks." : "Error importing tracks.", Toast.LENGTH_SHORT).show();
    }

	/**
	 * Returns the directory for external track import / export.
	 * @return The directory for external track import / export, or {@code null} if it cannot be created.
	 */
	public static File externalTracksDirectory() {
		final File externalDirectory = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "curfer-tracks");
		// mkdir creates only the last level, and an existing folder is returned without a check.
		if (!externalDirectory.exists() && !externalDirectory.mkdir()) {
			Logger.error(TAG, "Error creating external directory" + externalDirectory.getPath());
			return null;
		}
		return externalDirectory;
	}
}
