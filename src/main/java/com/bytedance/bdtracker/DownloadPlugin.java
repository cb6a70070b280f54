/*
 * Loads a plugin APK that was downloaded into the app data directory. Unlike the asset copy, it is
 * parsed on every load. onLoad requires the file, a declared launcher and valid plugin info. It
 * then brings the stored launcher name, plugin info and modification time in line with the file,
 * writing each only when it differs.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;

/**
 * Plugin management for downloaded plugin
 *
 */
final class DownloadPlugin extends ApkPlugin {

    DownloadPlugin(final String name) {
        super(name);

        apkFile = new File(getDataDir(), PluginManagerUtils.getDownloadApkPath(pluginName));
    }

    @Override
    protected final File getPluginFile() {
        return new File(getDataDir(), "/download_lib/");
    }

    @Override
    protected final String getPluginType() {
        return "DownloadPlugin";
    }

    @Override
    protected final boolean onLoad() {
        if (!FileUtils.exists(apkFile)) {
            ZeusLog.error("DownloadPlugin", "PluginFile[" + apkFile + "] NOT exist!");
            return false;
        }

        launcherClass = PluginManagerUtils.parseLauncher(getFilePath());
        if (TextUtils.isEmpty(launcherClass)) {
            ZeusLog.error("DownloadPlugin", "No Launcher declared in [" + apkFile + "]");
            return false;
        }

        pluginInfo = PluginManagerUtils.getPluginInfo(getFilePath());
        if (pluginInfo == null || !pluginInfo.isValid()) {
            ZeusLog.error("DownloadPlugin", "Invalid version[" + pluginInfo + "] declared in ["
                    + apkFile + "]");
            return false;
        }

        // On a first load nothing is stored yet, so this and the two comparisons below differ and
        // all three values are written.
        if (!TextUtils.equals(launcherClass, getString())) {
            ZeusLog.warn("DownloadPlugin",
                    "Launcher changed, " + getString() + " -> " + launcherClass);
            putString(launcherClass);
        }

        // Relies on PluginInfo.equals; any mismatch with the stored info, including none stored,
        // overwrites it.
        if (!pluginInfo.equals(loadPluginInfo())) {
            ZeusLog.warn("DownloadPlugin",
                    "Version changed, " + loadPluginInfo() + " -> " + pluginInfo);
            savePluginInfo(pluginInfo);
        }

        long lastModified = apkFile.lastModified();
        if (lastModified != getLong()) {
            ZeusLog.warn("DownloadPlugin",
                    "Last modified time changed, " + getLong() + " -> " + lastModified);
            putLong(lastModified);
        }

        ZeusLog.debug("DownloadPlugin", "Load " + toString() + " success");
        return true;
    }
}
