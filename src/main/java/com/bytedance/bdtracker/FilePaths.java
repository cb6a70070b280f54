/*
 * Builds directory path strings for the SDK's files under a torch folder; nothing is created on
 * disk. getBaseDir picks external storage when available; apart from getExternalApkDir, the
 * remaining paths hang off StorageUtils.getRootDir. Every result ends with a separator, so a file
 * name can be appended directly.
 */
package com.bytedance.bdtracker;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class FilePaths {
    private static String baseDirName = "torch" + File.separator;

    public static String getBaseDir() {
        String dir;
        // An empty or null external dir falls back to the internal one.
        if (TextUtils.isEmpty(dir = StorageUtils.getExternalDir())) {
            dir = StorageUtils.getInternalDir();
        }

        return dir + baseDirName;
    }

    public static String getRewardDir() {
        return getBaseDir() + "reward" + File.separator;
    }

    public static String getApkDir() {
        return getBaseDir() + "apk" + File.separator;
    }

    public static String getPrecacheDir() {
        return getBaseDir() + "precache" + File.separator;
    }

    public static String getInternalPrecacheDir() {
        // Sits directly under the root dir with no torch segment, unlike getPrecacheDir.
        return StorageUtils.getRootDir() + "precache" + File.separator;
    }

    public static String getExternalApkDir() {
        return Environment.getExternalStorageDirectory() + File.separator + baseDirName + "apk" + File.separator;
    }

    public static String getAdPicDir() {
        return getBaseDir() + "adres" + File.separator + "pic" + File.separator;
    }

    public static String getSharedDir() {
        return StorageUtils.getRootDir() + baseDirName + "shared" + File.separator;
    }

    /**
     * Gives root, then torch, then ol, then name, each followed by a separator, using name exactly
     * as given.
     */
    public static String getOfflineSubDir(String name) {
        String offlineDir = StorageUtils.getRootDir() + baseDirName + "ol" + File.separator;
        return offlineDir + name + File.separator;
    }

    public static String getCoreDir() {
        // Picks the versioned core dir unless 1.11 is newer than the SDK version. With version
        // 5.4, compareVersions returns "5.4", so the path is root/torch/core/5.4/. Equal versions
        // give "-1", which also selects the versioned path.
        return VersionUtils.compareVersions("1.11", TorchConfig.getSdkVersion()).equals("1.11") ? StorageUtils.getRootDir() + baseDirName + "core" + File.separator : StorageUtils.getRootDir() + baseDirName + "core" + File.separator + TorchConfig.getSdkVersion() + File.separator;
    }

    public static String getSingleDir() {
        return StorageUtils.getRootDir() + baseDirName + "single" + File.separator;
    }

    public static String getLogCacheDir() {
        return StorageUtils.getRootDir() + baseDirName + "logcache" + File.separator;
    }

    public static String getCrashLogDir() {
        return StorageUtils.getRootDir() + baseDirName + "carshlog" + File.separator;
    }

    public static String getAdBeanDir() {
        return StorageUtils.getRootDir() + baseDirName + "adbean" + File.separator;
    }

    public static String getUnactiveTkDir() {
        return StorageUtils.getRootDir() + baseDirName + "unactivetk" + File.separator;
    }
}
