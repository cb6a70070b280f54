/*
 * Holds process-wide download settings as mutable static fields: thread and retry limits, the
 * temp-file suffix, the APK folder name, and the database and folder names that setStorageNames
 * can replace.
 */
package com.bytedance.bdtracker;

import java.io.File;

public final class DownloadConfig2 {
    private static String dirName = "AKDownload";
    public static String dbName = "AKDownload.db";
    public static int maxThreads = 5;
    public static int maxRetries = 1;
    public static String tempSuffix = ".tmp";
    public static String apkDirName = "ad_apk";

    static {
        new StringBuilder().append(StorageUtils.getRootDir()).append(dirName).append(File.separator);
    }

    /**
     * The first argument becomes the database name and the second the folder name.
     */
    public static void setStorageNames(String str, String str2) {
        dbName = str;
        dirName = str2;
    }
}
