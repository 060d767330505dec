/*
 * Supplies the files directory and file deletion that the serializable stores work against.
 */
package com.obsatro.business.commons.storage;

import java.io.File;

public interface FileContext {
    File getFilesDir();

    boolean deleteFile(String name);
}
