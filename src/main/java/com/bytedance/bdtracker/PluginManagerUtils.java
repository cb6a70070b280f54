/*
 * Persists per-plugin metadata in the "zeus_pms" PrefsStore, under keys of the form pluginName +
 * "_" + field, and reads launcher and version data from APK archives. Every per-plugin getter and
 * setter ignores an empty plugin name, and the getters then return -1, "" or null. The stored host
 * version code is compared with the current one to detect a host update.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

final class PluginManagerUtils {
  private static final PrefsStore store = new PrefsStore("zeus_pms");

  /**
   * For example, plugin "video" with key "plugin_version" gives "video_plugin_version".
   */
  private static String buildKey(String pluginName, String key) {
    return new StringBuffer().append(pluginName).append("_").append(key).toString();
  }

  public static String getAssetApkPath(String pluginName) {
    // Returns only a file name such as "video_asset.apk", not a full path.
    return new StringBuffer().append(pluginName).append("_asset.apk").toString();
  }

  public static String getDownloadApkPath(String pluginName) {
    return new StringBuffer().append(pluginName).append("_download.apk").toString();
  }

  public static long getLastModified(String pluginName) {
    if (TextUtils.isEmpty(pluginName)) {
      return -1L;
    }
    return store.getLong(buildKey(pluginName, "last_modified_time"), -1L);
  }

  public static void setLastModified(String pluginName, long time) {
    if (TextUtils.isEmpty(pluginName)) {
      return;
    }
    store.putLong(buildKey(pluginName, "last_modified_time"), time);
  }

  public static String getPluginVersion(String pluginName) {
    if (TextUtils.isEmpty(pluginName)) {
      return "";
    }
    return store.getString(buildKey(pluginName, "plugin_version"), "");
  }

  public static void setPluginLauncher(String pluginName, String launcher) {
    if (TextUtils.isEmpty(pluginName)) {
      return;
    }
    store.putString(buildKey(pluginName, "plugin_launcher"), launcher);
  }

  public static String getPluginLauncher(String pluginName) {
    if (TextUtils.isEmpty(pluginName)) {
      return null;
    }
    return store.getString(buildKey(pluginName, "plugin_launcher"), null);
  }

  public static String parseLauncher(String path) {
    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
      return null;
    }
    // An unparsable archive or absent meta-data throws a NullPointerException, which is logged and
    // mapped to null; a missing Launcher key also yields null.
    try {
      // 16512 = GET_CONFIGURATIONS | GET_META_DATA
      return GlobalHolder.getContext().getPackageManager().getPackageArchiveInfo(path, 16512)
        .applicationInfo.metaData
        .getString("Launcher");
    } catch (Exception ex) {
      ZeusLog.errorWithThrowable("PluginManagerUtils", "Parse Launcher of Plugin[" + path + "] exception", ex);
      return null;
    }
  }

  public static PluginInfo getPluginInfo(String path) {
    Context context = GlobalHolder.getContext();
    String version = DeviceUtils.getArchiveVersionName(context, path);
    return new PluginInfo(version);
  }

  public static void setPluginVersion(String pluginName, String version) {
    if (TextUtils.isEmpty(pluginName)) {
      return;
    }
    store.putString(buildKey(pluginName, "plugin_version"), version);
  }

  public static void setHostAppVersion(int version) {
    store.putInt("host_app_version", version);
  }

  public static boolean isHostAppVersionChanged() {
    // When nothing was stored, -1 is used, so the first check reports a change unless the current
    // version code is itself -1.
    int oldVer = store.getInt("host_app_version", -1);
    int currentVer = DeviceUtils.getVersionCode(GlobalHolder.getContext());
    return oldVer != currentVer;
  }
}
