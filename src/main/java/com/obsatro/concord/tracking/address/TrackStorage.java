package com.obsatro.concord.tracking.address;

import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.prefs.FileUtils;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.tracking.model.Track;
import com.obsatro.concord.tracking.model.TrackConverter;
import com.obsatro.concord.tracking.model.TrackPoint;
import com.obsatro.concord.tracking.model.proto.ProtoBufTrack;
import com.obsatro.concord.tracking.model.proto.ProtoBufTrackEntry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Handles saving and loading Track data to / from files. Also stores information about the
 * currently recorded track and is responsible for initialising new recordings.
 */
public class TrackStorage {
  private static final String logTag = "com.obsatro.concord.tracking.b.j";
  /**
   * Locale.US keeps file names in ASCII digits whatever the device locale. The instance is shared,
   * and SimpleDateFormat must not be used from two threads at once.
   */
  private static final SimpleDateFormat trackNameFormat = new SimpleDateFormat(
      "yyyy-MM-dd-HH-mm-ss", Locale.US);

  private AtomicReference<String> currentName = new AtomicReference<>();
  public AtomicReference<FileOutputStream> currentStream = new AtomicReference<>();

  /**
   * Loads a Track from files.
   *
   * @param trackId ID of the Track that will be loaded, without the file prefix.
   * @param header Load only the header and not the entries. Use this option when the entries are
   *               not needed to save time and energy.
   * @return A Track loaded from files, or null if track was not found or could not be deserialised
   *         from file.
   */
  public static Track loadTrack(String trackId, boolean header) {
    // Layout: .idx holds one header message; .bin holds records, each a 2-byte little-endian
    // length followed by that many message bytes.
    Track.Builder builder;
    try {
      // Load the track header.
      String name = buildFileName(trackId, ".idx");
      InputStream indexStream = App.getInstance().openFileInput(name);
      ProtoBufTrack newTrack = ProtoBufTrack.ADAPTER.decode(indexStream);
      indexStream.close();
      builder = TrackConverter.fromProtoTrack(newTrack);
      builder.trackId = trackId;

      if (!header) {
        // Load the track data segmented by length prefixes.
        name = buildFileName(trackId, ".bin");
        InputStream dataStream = App.getInstance().openFileInput(name);
        while (true) {
          // End of file on the first length byte is the normal end of the records.
          int len = dataStream.read();
          if (len < 0) {
            break;
          }
          // Example: bytes 0x2C, 0x01 give 44 + 256 = 300. A missing second byte gives 44 + (-1 <<
          // 8) = -212, which the next check rejects.
          len = len + (dataStream.read() << 8);

          if (len < 0) {
            Logger.error(logTag, "Unable to load malformed track '" + trackId + "'");
            dataStream.close();
            return null;
          }

          byte[] entry = new byte[len];
          // Any short read, including a truncated last record, fails the whole track.
          if (dataStream.read(entry) < len) {
            Logger.error(logTag, "Unable to load malformed track '" + trackId + "'");
            dataStream.close();
            return null;
          }

          ProtoBufTrackEntry newEntry = ProtoBufTrackEntry.ADAPTER.decode(entry);
          builder.points.add(TrackConverter.fromProtoEntry(newEntry));
        }
        dataStream.close();
      }
    } catch (IOException e) {
      Logger.error(logTag, "Cannot load track due to storage issues.", e);
      // A missing file also ends here, since FileNotFoundException is an IOException.
      return null;
    }
    // With header set, the track has no points.
    return builder.build();
  }

  /**
   * Saves a Track to files.
   *
   * @param track Track object that will be saved.
   * @return True if save was successful, false otherwise.
   */
  public static boolean saveTrack(Track track) {
    try {
      String name = buildFileName(track.trackId, ".idx");
      // Only the .idx file is written here; the .bin records come from appendEntry.
      OutputStream os = FileUtils.openPrivateOutput(name);
      ProtoBufTrack newTrack = TrackConverter.toProtoTrack(track);
      ProtoBufTrack.ADAPTER.encode(os, newTrack);
      os.close();
      return true;
    } catch (IOException | NullPointerException e) {
      Logger.error(logTag, "Error saving current track.", e);
      return false;
    }
  }

  /**
   * Deletes the index and data files of a track.
   *
   * @param track Track whose files are deleted.
   * @return True if both files were deleted, false otherwise.
   */
  public static boolean trackExists(Track track) {
    // Deletes both files. The .bin deletion is attempted only if deleting the .idx returned true.
    return FileUtils.deletePrivateFile(buildFileName(track.trackId, ".idx")) &&
        FileUtils.deletePrivateFile(buildFileName(track.trackId, ".bin"));
  }

  /**
   * Enumerates all saved tracks by their index (.idx) files.
   *
   * @return A Set of the index file names of all saved tracks.
   */
  public static Set<String> listTrackNames() {
    String prefix = getFilePrefix();
    Set<String> fileNameSet = new HashSet<String>();
    for (String fileName : App.getInstance().fileList()) {
      if ((prefix == null || fileName.startsWith(prefix)) && fileName.endsWith(".idx")) {
        fileNameSet.add(fileName);
      }
    }
    return fileNameSet;
  }

  /**
   * Gets the filename prefix for the current user.
   *
   * @return Returns the user-specific filename prefix.
   */
  public static String getFilePrefix() {
    // A null username yields the prefix "null-".
    return UserPrefs.getInstance().getUsername() + "-";
  }

  /**
   * Returns a user-specific file name with the current prefix and given extension.
   *
   * @param fileName The file name without a prefix.
   * @param extension Extension of the filename.
   * @return The full filename.
   */
  public static String buildFileName(String fileName, String extension) {
    return getFilePrefix() + fileName + extension;
  }

  /**
   * Ends any current recording and opens the data file for a new track.
   *
   * @return The name of the new track, or null if it could not be started.
   */
  public final String startRecording() {
    // If the previous recording cannot be closed, no new track is started.
    if (!stopRecording()) {
      Logger.error(logTag, "Cannot init track storage, returning empty name.");
      return null;
    }

    try {
      // Names have one-second resolution, so two starts within the same second get the same name.
      currentName.set("track_" + trackNameFormat.format(new Date().getTime()));
      String name = buildFileName(currentName.get(), ".bin");
      currentStream.set(FileUtils.openPrivateOutput(name));
    } catch (IOException e) {
      Logger.error(logTag, "Cannot init track storage, returning empty name.", e);
      currentName.set(null);
      currentStream.set(null);
    }

    return currentName.get();
  }

  /**
   * Saves a track entry to the data file currently being written.
   *
   * @param entry The track entry that should be appended.
   * @return True if appending was successful, false otherwise.
   */
  public final boolean appendEntry(TrackPoint entry) throws BufferOverflowException {
    // Returns false when no recording is open.
    if (null == entry || null == currentStream.get()) {
      return false;
    }

    ProtoBufTrackEntry protoBufTrackEntry = TrackConverter.toProtoEntry(entry);
    if (protoBufTrackEntry == null) return false;

    try {
      // Store entries in protocol buffers format.
      // There is a 16 bit data length prefix in
      // the file to separate multiple entries from each other.
      int messageLength = ProtoBufTrackEntry.ADAPTER.encodedSize(protoBufTrackEntry);
      FileOutputStream fileOutputStream = currentStream.get();
      // write(int) keeps only the low 8 bits, so the length is written low byte first. Entries
      // must encode to at most 65535 bytes or the reader misparses them. Example: 300 is written
      // as 0x2C, 0x01.
      fileOutputStream.write(messageLength);
      fileOutputStream.write(messageLength >> 8);
      ProtoBufTrackEntry.ADAPTER.encode(fileOutputStream, protoBufTrackEntry);
      return true;
    } catch (IOException e) {
      Logger.error(logTag, "Cannot save track entry due to storage issues.", e);
      return false;
    }
  }

  /**
   * Stops saving entries to the current data file.
   *
   * @return Returns true if the save was ended successfully, false otherwise.
   */
  public final boolean stopRecording() {
    if (currentStream.get() == null) {
      return true;
    } else {
      try {
        // The name is cleared before closing, so isCurrentTrack is false even if close fails.
        currentName.set(null);
        currentStream.get().close();
        currentStream.set(null);
        return true;
      } catch (IOException e) {
        Logger.error(logTag, "Cannot finish recording due to storage issues.", e);
        // The stream is dropped even on failure, so the next call returns true.
        currentStream.set(null);
        return false;
      }
    }
  }

  /**
   * Loads all saved tracks, only the headers of said tracks for efficiency reasons.
   *
   * @return List of Tracks (headers) loaded from files.
   */
  public final List<Track> loadAllTracks() {
    List<Track> tracks = new ArrayList<>();
    Set<String> trackNames = listTrackNames();
    for (String filePath : trackNames) {
      // replace removes every occurrence of the prefix, not just the leading one.
      final String trackName = com.google.common.io.Files.getNameWithoutExtension(filePath).replace(getFilePrefix(), "");

      // Do not load the track currently being recorded.
      if (!isCurrentTrack(trackName)) {
        try {
          Track track = loadTrack(trackName, true);
          if (track == null) {
            // Any null result, including one caused by a storage error, makes the catch delete
            // that track's files.
            throw new IllegalStateException("Unable to load track '" + trackName + "'");
          }
          tracks.add(track);
        } catch (IllegalStateException e) {
          // If track is broken, just delete the broken files.
          FileUtils.deletePrivateFile(buildFileName(trackName, ".idx"));
          FileUtils.deletePrivateFile(buildFileName(trackName, ".bin"));
        }
      }
    }
    return tracks;
  }

  public final boolean isCurrentTrack(String trackName) {
    return currentName.get() != null && currentName.get().equals(trackName);
  }
}
