/*
 * Gives the absolute path of the external storage root, without checking that the storage is
 * mounted.
 */
package com.bytedance.bdtracker;

import android.os.Environment;

/**
 * Storage paths.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** The external storage's root, e.g. /sdcard. */
    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
