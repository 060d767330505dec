/*
 * Persists one Serializable object per file under the context's files directory, using Java object
 * serialization. save overwrites the named file and reports success as a boolean. load opens the
 * file, deserializes a single object and returns it. Errors during the read and write steps are
 * logged rather than thrown and become false or null. A null from load can therefore mean missing,
 * unreadable or incompatible data.
 */
package com.obsatro.business.commons.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableStore<TYPE extends Serializable> {
    private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(SerializableStore.class);
    /**
     * Package-visible so that PrefixedFileStore can list and delete files in the same directory
     * this store writes to.
     */
    FileContext fileContext;

    public SerializableStore(final FileContext fileContext) {
        this.fileContext = fileContext;
    }

    public final TYPE load(final String filename) {
        return loadFile(new File(fileContext.getFilesDir(), filename));
    }

    private static <TYPE> TYPE loadFile(final File file) {
        LOG.debug("Loading data from '" + file + "'...");
        TYPE result = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // readStream also closes the file stream it is given. The second close in finally has
            // no further effect on an already closed stream.
            result = readStream(fileInputStream);
            if (result != null) {
                LOG.debug("Loaded object of class: " + result.getClass().getName());
            }
        } catch (final Exception e) {
            LOG.warn("Unable to load '" + file + "'", e);
        } finally {
            StreamCloser.closeQuietly(fileInputStream);
        }

        return result;
    }

    private static <TYPE> TYPE readStream(final InputStream fileInputStream) {
        LOG.debug("Loading data from input stream...");

        TYPE result = null;
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(fileInputStream);
            // The cast is unchecked. A file holding a different type is not caught here; the error
            // shows up where the caller uses the result.
            result = (TYPE) objectInputStream.readObject();
            LOG.debug("Loaded object of class: " + result.getClass().getName());
        } catch (final Exception e) {
            LOG.warn("Unable to load from input stream.", e);
        } finally {
            StreamCloser.closeQuietly(objectInputStream, fileInputStream);
        }

        return result;
    }

    public final boolean save(final TYPE instance, final String filename) {
        final File file = new File(fileContext.getFilesDir(), filename);
        LOG.debug("saving data of type '" + instance.getClass().getName() + "' to file '" + file + "'");
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(instance);
            // Flushing inside the try means a write error returns false here, rather than being
            // swallowed by the quiet close.
            objectOutputStream.flush();
        } catch (final Exception e) {
            LOG.error("unable to save data of type '" + instance.getClass().getName() + "'", e);
            return false;
        } finally {
            // The object stream is closed before the file stream it wraps.
            StreamCloser.closeQuietly(objectOutputStream, fileOutputStream);
        }
        LOG.debug("saved data of type '" + instance.getClass().getName() + "'");
        return true;
    }

}
