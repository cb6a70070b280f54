/*
 * Static helpers: completeness is judged by whether a package name can be read from the file, and
 * deletion is passed to StreamUtil.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks of a downloaded APK file.
 */
public final class ApkUtils {
    private ApkUtils() {
    }

    /** The file parses as an APK (it has a package name). */
    public static boolean isApkComplete(Context context, String filePath) {
        // A null or empty package name counts as incomplete, for example for a file that does not
        // parse.
        return !TextUtils.isEmpty(AppPackageUtils.getApkPackageName(context, filePath));
    }

    public static boolean deleteApk(String filePath) {
        return StreamUtil.deleteFile(filePath);
    }
}
