/*
 * Builds the SDK's storage paths from the context held by AndroidUtils: the internal files
 * directory with a trailing separator, and the external files directory, or "" when none can be
 * had.
 */
package com.bytedance.bdtracker;

import java.io.File;

/**
 * Root directories of the torch SDK's files. Each directory path ends with a separator.
 */
public final class StorageUtils {
    /** The app's private files directory, e.g. /data/data/PKG/files/. */
    public static String getRootDir() {
        return getInternalDir();
    }

    /**
     * No trailing separator here; getInternalDir, and through it getRootDir, adds one.
     */
    public static String getRootPath() {
        return AndroidUtils.getContext().getFilesDir().getAbsolutePath();
    }

    public static String getInternalDir() {
        return getRootPath() + File.separator;
    }

    /** The app's external files directory, or "" when there is no external storage. */
    public static String getExternalDir() {
        try {
            File dir = AndroidUtils.getContext().getExternalFilesDir(null);
            return dir == null ? "" : dir.getAbsolutePath() + File.separator;
        } catch (Throwable t) {
            return "";
        }
    }
}
