/*
 * This is the callback contract that the download manager fans out to. It covers download status
 * changes, notification intents, package installs and network-type changes. The last two also
 * receive the shared record map keyed by id.
 */
package com.bytedance.bdtracker;

import android.support.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public interface DownloadEventListener {
  void onDownloadEvent(DownloadStatus status, @NonNull BaseAd task);

  void onDownloadStatus(String action, int notificationId, String appName, TorchDownloadRecord task,
      @NonNull BaseAd bean);

  void onPackageAdded(@NonNull String pgk,
      ConcurrentHashMap<Integer, TorchDownloadRecord> taskInfoById);

  void onNetworkChanged(boolean isWifi, ConcurrentHashMap<Integer, TorchDownloadRecord> taskInfoById);
}
