/*
 * Passes an install-progress listener, or null to clear it, to the shared download manager's
 * installer.
 */
package com.bytedance.bdtracker;

public final class ApkListenerManager {
  public static void setListener(ApkListener listener) {
    Logger.info("setAPKListener");
    if (listener != null) {
      DownloadManager2.getInstance().setApkListener(listener);
    } else {
      DownloadManager2.getInstance().setApkListener(null);
    }
  }
}
