package com.obsatro.concord.prefs;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obsatro.concord.App;
import com.obsatro.concord.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Utility methods for file-related things */
public final class FileUtils {

    /**
     * Reads the whole badges file into a string object and returns it. This file contains all possible
     * badges for the app.
     *
     * @return Full content of the file as a String.
     */
    public static String readBadgesRaw() throws IOException {
        // readAll also closes this stream through its reader. Closing it a second time here has no
        // effect, under the Closeable contract.
        final InputStream inputStream = App.getInstance().getResources().openRawResource(R.raw.badges);
        try {
            return readAll(inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Reads the whole content of the given private file and returns it as a byte array.
     *
     * @param fileName Name of the file to be read.
     * @return Byte array of the file contents or null, if the file is empty.
     */
    public static byte[] readPrivateFile(final String fileName) throws IOException {
        // openFileInput throws FileNotFoundException for a missing file. Only an existing empty
        // file gives null.
        final FileInputStream file = App.getInstance().openFileInput(fileName);
        try {
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Stops only when read returns -1; a read of 0 bytes is skipped and does not end the
            // loop.
            while (len != -1) {
                len = file.read(buffer);
                if (len > 0) {
                    outputStream.write(buffer, 0, len);
                }
            }

            // Callers get null, not an empty array, for an empty file.
            if (outputStream.size() > 0) {
                return outputStream.toByteArray();
            } else {
                return null;
            }
        } finally {
            closeQuietly(file);
        }
    }

    /**
     * Writes the content of a byte array to a private file of the app.
     * <p/>
     * Note: Will create a new file or override, if the file already exists.
     *
     * @param fileName Name of the file to write to.
     * @param content  Data to be written in the file.
     */
    public static void writePrivateFile(final String fileName, final byte[] content) throws IOException {
        // MODE_PRIVATE replaces any existing content instead of appending.
        FileOutputStream outputStream = openPrivateOutput(fileName);
        outputStream.write(content);
        outputStream.close();
    }

    /**
     * Prepare the private file on the phone for writing.
     *
     * It returns the file output stream to allow a developer to get the reference
     * of the created stream.
     *
     * <p/>
     * Note: Will create a new file or override, if the file already exists.
     *
     * @param fileName Name of the file to write to.
     */
    public static FileOutputStream openPrivateOutput(String fileName) throws IOException {
        // The caller owns the returned stream and must close it.
        return App.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Read a given asset from assets folder.
     *
     * @param assetName Filename of the asset residing in assets folder.
     * @return Asset content as string object.
     * @throws IOException In case, asset cannot be read.
     */
    public static String readAsset(final String assetName) throws IOException {
        final InputStream inputStream = App.getInstance().getAssets().open(assetName);
        try {
            return readAll(inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Retrieves a packed file from Assets as a generic object.
     *
     * @param packedFileName The name of the packed zip file within assets.
     * @param fileInZip Name of the file to be extracted from the zip file.
     * @param parser StreamParser implmentation to which the zip stream is passed.
     * @return An object of type T, as returned by the parser.
     * @throws RuntimeException If the packed file cannot be read or does not contain the requested file.
     */
    public static <T> T readPackedEntry(final String packedFileName, final String fileInZip,
                                        final StreamParser<T> parser) {
        ZipInputStream inputStream = null;
        try {
            // Closing the ZipInputStream in finally also closes this asset stream underneath it.
            final InputStream assetStream = App.getInstance().getAssets().open(packedFileName);
            inputStream = new ZipInputStream(assetStream);

            ZipEntry zipEntry = null;
            // Entries are scanned in order and the first exact name match wins. Names include any
            // folder path inside the zip.
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                if (fileInZip.equals(zipEntry.getName())) {
                    // The parser gets the stream positioned at this entry, and reads end at the
                    // entry's end. The stream is closed in finally after the parser returns.
                    return parser.parse(inputStream);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("App is broken. Can't read packed file.", e);
        } finally {
            closeQuietly(inputStream);
        }
        // Reached only when no entry has the requested name.
        throw new RuntimeException("App is broken. Can't read packed file.");
    }

    /**
     * Parser for the content of a file read by the {@link #readPackedEntry} method.
     *
     * <p/>
     * For each type of object an implementation of this interface needs to be written.
     *
     * @param <T> Type of the object which implements {@code parse} method.
     */
    public static interface StreamParser<T> {

        /**
         * Parses an open stream.
         *
         * @param input Already open stream. Provided by method {@code readPackedEntry}.
         * @return An object of type T or null.
         */
        public T parse(final InputStream input) throws IOException, ClassNotFoundException;

    }

    /**
     * Deletes the given private file from the device.
     *
     * @param fileName Name of the file to be deleted.
     * @return {@code true} if file has been deleted successfully/doesnt exist. {@code false} otherwise.
     */
    public static boolean deletePrivateFile(final String fileName) {
        // The same location openFileOutput writes to. A file that does not exist counts as
        // deleted.
        final File f = new File(App.getInstance().getFilesDir().getPath() + File.separator + fileName);
        /* If file doesn't exist, consider deletion successful */
        return !f.exists() || App.getInstance().deleteFile(fileName);
    }

    /**
     * Queries a file path from URI.
     * This method is good if a file path is needed, but an URI is given.
     *
     * @param context The context providing database access.
     * @param uri The URI of the content provider.
     * @param query A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given URI.
     * @param params You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
     * @return Returns the path, or null if nothing was found.
     */
    public static String queryFilePath(Context context, Uri uri, String query, String[] params) {
        String[] queryIdentifier = new String[]{MediaStore.Images.Media.DATA};
        String result = null;
        Cursor cursor = null;

        try {
            /* Execute query */
            cursor = context.getContentResolver().query(uri, queryIdentifier, query, params, null);
            // No cursor, or a cursor with no rows, gives null.
            if ((cursor == null) || !cursor.moveToFirst()) {
                return result;
            }

            /* Extract result */
            int attributeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(attributeIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Always decodes as UTF-8, whatever the device default is. Closing the reader also closes the
     * given stream.
     */
    private static String readAll(final InputStream stream) throws IOException {
        final Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(reader);
        }
        return writer.toString();
    }

    /**
     * Similar to {@link Closeable#close()}, but does not throw an exception.
     *
     * @param closeable Reference to a closeable object - stream, reader, channel, etc.
     */
    public static void closeQuietly(final Closeable closeable) {
        // Null is ignored, so this can run in finally blocks before a stream was ever opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Do nothing.
            }
        }
    }

}
