/*
 * Runs one cleanup pass 30 seconds after schedule() submits it to the task scheduler. It deletes
 * files older than a fixed age in four cache directories. When the SDK version parses above 1.3,
 * it removes the digit-named subdirectories under torch/opt. It keeps only the five newest APKs in
 * the precache directory, then asks AdCache to drop expired entries. The steps run in that order
 * inside clean(), and each file step skips a directory whose listFiles() returns null.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

public final class CacheCleaner extends DelayedTask {
    /**
     * Matches names made only of ASCII digits, such as 12345.
     */
    private static final Pattern pidDirPattern = Pattern.compile("^[0-9]*$");

    private CacheCleaner() {
        // Sets the inherited delay to 30000 ms before clean() runs.
        this.delay = 30000L;
    }

    public static void schedule() {
        TaskScheduler.getInstance().submit(new CacheCleaner());
    }

    @Override
    public final void clean() {
        // Age limits in days: log cache 5, ad pictures 10, ad beans 2, APK directory 7.
        deleteExpiredFiles(FilePaths.getLogCacheDir(), 5);
        deleteExpiredFiles(FilePaths.getAdPicDir(), 10);
        deleteExpiredFiles(FilePaths.getAdBeanDir(), 2);
        deleteExpiredFiles(FilePaths.getApkDir(), 7);
        double sdkVersion;
        try {
            sdkVersion = Double.valueOf(TorchConfig.getSdkVersion());
        } catch (Throwable e) {
            Logger.debug("clearPidCores getsdkv err");
            sdkVersion = 1.4;
        }
        // Example: version "1.3" parses to 1.3, which is not above 1.3, so the directories are
        // kept and only a log line is written.
        if (sdkVersion > 1.3) {
            File[] files = new File(StorageUtils.getRootDir() + "torch/opt").listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory() && pidDirPattern.matcher(file.getName()).matches()) {
                        Logger.debug("clearPidCores del pid dir:" + file.getAbsolutePath());
                        SizeFormatter.deleteRecursively(file);
                    }
                }
            }
        } else {
            Logger.debug("clearPidCores sdkv too small:".concat(String.valueOf(sdkVersion)));
        }

        deleteOldApks(FilePaths.getPrecacheDir());
        AdCache.getInstance().clearExpired();
    }

    /**
     * Deletes each direct entry of dir whose last-modified time is more than the given number of
     * days before now; a failed delete is ignored, and File.delete() leaves non-empty directories
     * in place.
     */
    private static void deleteExpiredFiles(String dir, int days) {
        File[] files = new File(dir).listFiles();
        if (files != null && files.length > 0) {
            long now = DateUtil.currentTimeMillis();
            // The long literal keeps the product out of int range; for days = 5 the cut-off is
            // 432,000,000 ms.
            long maxAge = days * 86400000L;
            for (File file : files) {
                if (now - file.lastModified() > maxAge) {
                    file.delete();
                }
            }
        }
    }

    // 只保留最新的5个apk
    private static void deleteOldApks(String dir) {
        File[] files = new File(dir).listFiles(new ApkFileFilter());
        if (files != null) {
            int index = 5;
            if (files.length > 5) {
                // After sorting newest first, entries at index 5 and up are deleted; with 8 APKs,
                // indexes 5, 6 and 7 go, and with five or fewer nothing is touched.
                Arrays.sort(files, new FileModifiedComparator2());
                for (; index < files.length; index++) {
                    new StringBuilder("delete: ").append(files[index].getName()).append(" date: ")
                            .append(new Date(files[index].lastModified()));
                    files[index].delete();
                }
            }
        }
    }
}
