/*
 * Declares the platform services a download relies on: time, network type and roaming, the mobile
 * size limit, broadcasts, notifications and thread start. DownloadInfo calls them, and
 * AndroidDownloadSystem implements them.
 */
package com.bytedance.bdtracker;

import android.app.Notification;
import android.content.Intent;

public interface DownloadSystem {

    long currentTimeMillis();

    Integer getNetworkType();

    boolean isNetworkRoaming();

    Long getMobileSizeLimit();

    void sendBroadcast(Intent intent);

    void showNotification(long id, Notification notification);

    void showDownloadCompleteNotification(DownloadInfo info);

    void cancelNotification(long id);

    void startThread(Thread task);
}
