/*
 * Keeps a copy of a plugin APK shipped in the host's assets inside the app data directory and
 * loads its metadata. The constructor fixes where the copy lives. onLoad refreshes the copy when
 * the host version changed or the bytes differ. It then either reuses the launcher name, plugin
 * info and timestamp stored through the parent class, or re-parses the APK, extracts its native
 * libraries and stores fresh values.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Plugin management for the plugin apk bundled in the assets
 *
 */
final class AssetPlugin extends ApkPlugin {

    AssetPlugin(final String name) {
        super(name);

        // The same asset-relative path names both the asset that openAssetStream opens and the
        // copy kept under the data directory.
        apkFile = new File(getDataDir(), PluginManagerUtils.getAssetApkPath(pluginName));
    }

    @Override
    protected final File getPluginFile() {
        // Directory that onLoad hands to SoExtractor as the destination for the APK's native
        // libraries.
        return new File(getDataDir(), "/asset_lib/");
    }

    @Override
    protected final String getPluginType() {
        return "AssetPlugin";
    }

    @Override
    protected final boolean onLoad() {
        boolean hasNew = false;
        // After a host version change the copy happens without the byte comparison in
        // isCopyNeeded.
        if (PluginManagerUtils.isHostAppVersionChanged() || isCopyNeeded()) {
            ZeusLog.info("AssetPlugin", "Need copy the asset apk file[" + getFilePath() + "].");
            InputStream is = null;
            try {
                is = openAssetStream();
                if (is == null) {
                    ZeusLog.error("AssetPlugin", "Could not open asset fd[" + getApkName() + "]");
                    return false;
                }

                if (FileUtils.copyToFile(is, apkFile)) {
                    hasNew = true;
                } else {
                    ZeusLog.error("AssetPlugin", "Copy asset file exception");
                    return false;
                }
            } finally {
                IoUtils.closeQuietly(is);
            }
        }

        if (!FileUtils.exists(apkFile)) {
            ZeusLog.error("AssetPlugin", "PluginFile[" + apkFile + "] NOT exist!");
            return false;
        }

        // The stored values are trusted only if nothing was just copied, a launcher name is
        // stored, the stored info is valid and the stored timestamp equals the file's
        // lastModified; e.g. a copy whose mtime moved from 1000 to 2000 fails the last test and is
        // re-parsed.
        boolean haveCache = !hasNew
                && !TextUtils.isEmpty(getString())
                && loadPluginInfo().isValid()
                && getLong() == apkFile.lastModified();

        if (hasNew || !haveCache) {
            launcherClass = PluginManagerUtils.parseLauncher(getFilePath());
            if (TextUtils.isEmpty(launcherClass)) {
                ZeusLog.error("AssetPlugin", "No Launcher declared in [" + apkFile + "]");
                return false;
            }

            pluginInfo = PluginManagerUtils.getPluginInfo(getFilePath());
            if (pluginInfo == null || !pluginInfo.isValid()) {
                ZeusLog.error("AssetPlugin", "Invalid version[" + pluginInfo + "] declared in ["
                        + apkFile + "]");
                return false;
            }

            if (!SoExtractor.extract(context, getFilePath(), getPluginFile().getAbsolutePath())) {
                ZeusLog.error("AssetPlugin", "Extract so files failed for [" + apkFile + "]");
                return false;
            }

            // Values are stored only after every check has passed, so a failed parse or extraction
            // never records the new file as cached.
            putString(launcherClass);
            savePluginInfo(pluginInfo);
            putLong(apkFile.lastModified());
            saveAppVersion();
        } else {
            launcherClass = getString();
            pluginInfo = loadPluginInfo();
        }

        ZeusLog.debug("AssetPlugin", "Load " + toString() + " success");
        return true;
    }

    /**
     * Returns null instead of throwing when the asset can't be opened; the caller must close a
     * returned stream.
     */
    private InputStream openAssetStream() {
        try {
            return context.getResources().getAssets().open(
                    PluginManagerUtils.getAssetApkPath(pluginName));
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("AssetPlugin", "Open FD of asset apk exception", e);
        }

        return null;
    }

    /**
     * Returns true when the asset can't be opened, when no copy exists, or when the comparison
     * throws, because result starts as true. It returns false only for identical contents.
     */
    private boolean isCopyNeeded() {

        InputStream is = openAssetStream();
        if (is == null || !FileUtils.exists(apkFile)) {
            if (is != null) {
                IoUtils.closeQuietly(is);
            }
            return true;
        }

        FileInputStream fis = null;
        boolean result = true;
        try {
            fis = new FileInputStream(apkFile);
            result = !IoUtils.contentEquals(is, fis);
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("AssetPlugin",
                    "Compare contents between asset file and copied file exception", e);
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fis);
        }

        return result;
    }
}
