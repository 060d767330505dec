/*
 * Keeps a group of serialized objects as files in the context's files directory, each named by a
 * caller key plus a fixed suffix. Saving goes through the shared SerializableStore. Listing and
 * deletion use its file context directly. Reading lists every file that ends in the suffix, loads
 * each one, and then strips the suffix to give back the keys that callers passed to save.
 */
package com.obsatro.business.commons.storage;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class PrefixedFileStore<TYPE extends Serializable> {

    public final SerializableStore<TYPE> store;
    public final String suffix;

    public PrefixedFileStore(final SerializableStore<TYPE> store, final String suffix) {
        this.store = store;
        this.suffix = suffix;
    }

    public final void save(final TYPE instance, final String filename) {
        store.save(instance, filename + suffix);
    }

    public final void delete(final String filename) {
        store.fileContext.deleteFile(filename + suffix);
    }

    /**
     * Exactly the suffix length is cut from each name, so "a.dat" with suffix ".dat" yields key
     * "a". A file whose load failed still appears in the result, mapped to null.
     */
    public final Map<String, TYPE> readAll() {
        final Map<String, TYPE> tours = readAllWithFullFileName();
        final Map<String, TYPE> result = new HashMap<String, TYPE>(tours.size());
        final int postfixLength = suffix.length();
        for (final String key : tours.keySet()) {
            result.put(key.substring(0, key.length() - postfixLength), tours.get(key));
        }
        return result;

    }

    private Map<String, TYPE> readAllWithFullFileName() {
        final File[] fileArray = store.fileContext.getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                return filename.endsWith(suffix);
            }
        });

        final Map<String, TYPE> result = new HashMap<String, TYPE>();
        // listFiles returns null when the directory cannot be listed. That case and an empty
        // listing both give an empty map.
        if (fileArray != null && fileArray.length > 0) {
            for (int i = 0; i < fileArray.length; i++) {
                final String key = fileArray[i].getName();
                final TYPE value = store.load(key);
                result.put(key, value);
            }
        }
        return result;
    }

    public final void deleteAll() {
        final File[] fileArray = store.fileContext.getFilesDir().listFiles(new FilenameFilter() {

            @Override
            public boolean accept(final File dir, final String filename) {
                return filename.endsWith(suffix);
            }
        });

        if (fileArray != null && fileArray.length > 0) {
            for (int i = 0; i < fileArray.length; i++) {
                store.fileContext.deleteFile(fileArray[i].getName());
            }

        }

    }

    public interface StoreFactory {
        <TYPE extends Serializable> PrefixedFileStore<TYPE> create(String extension);
    }
}
