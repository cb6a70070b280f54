/*
 * Static checks the downloader makes before writing a file: whether a network is known, whether
 * external storage is mounted, which directory a file goes in, how much space is free there, and
 * whether a path is absolute.
 */
package com.bytedance.bdtracker;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.Random;

/**
 * Network and storage checks of the built-in downloader.
 */
public final class NetUtils {
    public static final Random random = new Random();

    private NetUtils() {
    }

    public static boolean isNetworkAvailable(DownloadSystem system) {
        return system != null && system.getNetworkType() != null;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The directory the file goes in. */
    public static File getStorageDir(String filePath) {
        // For "/sdcard/a/b.apk" this gives "/sdcard/a"; a bare name such as "b.apk" has no parent
        // and gives null.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath).getParentFile();
    }

    /** Free bytes of the directory's file system (0 when unknown). */
    public static long getAvailableSpace(File dir) {
        try {
            // A null dir throws here and, like any other failure, yields 0.
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (Throwable t) {
            DspLog.logStackTrace(t);
            return 0;
        }
    }

    /** An absolute path without parent references. */
    public static boolean isValidFilePath(String filePath) {
        // "/sdcard/a/b" passes, "/sdcard/a/../b" fails on the parent reference and "a/b" fails for
        // not starting with a slash.
        return !TextUtils.isEmpty(filePath) && filePath.startsWith("/") && !filePath.contains("/../");
    }
}
