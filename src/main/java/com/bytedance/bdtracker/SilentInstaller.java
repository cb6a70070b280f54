/*
 * Runs pm install -r on the APK only when this app carries the system flag, and reports whether
 * the command exited with 0.
 */
package com.bytedance.bdtracker;

import android.content.pm.ApplicationInfo;

/**
 * Installs an APK without the system installer screen; only a system app may, others get false
 * and install through the provider.
 */
public final class SilentInstaller {
    /**
     * Only apkPath is used; the other arguments do not affect the result.
     */
    public static boolean install(String adId, String apkPath, String packageName, String autoOpen, String install) {
        ApplicationInfo info = AndroidUtils.getContext().getApplicationInfo();
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return false;
        }
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", apkPath});
            // -r replaces an installed package; waitFor blocks the calling thread until pm exits.
            return process.waitFor() == 0;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
