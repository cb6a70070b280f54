/*
 * After each scan, applyPolicy posts an ongoing progress notice for every running task in status
 * 192 with visibility 1. enforceLimits cancels the notice of every stopped task, unless it
 * finished with visibility 1. Both go through downloadSystem under the task's id.
 */
package com.bytedance.bdtracker;

import android.app.Notification;
import android.content.Context;

import java.util.Collection;

/**
 * The notices of the built-in downloader after each scan of its tasks: a running task that shows
 * in the downloads UI has a progress notice; a task that stopped without a finished notice to
 * keep has its notice removed.
 */
public final class DownloadPolicy {

    private final Context context;
    private final DownloadSystem downloadSystem;

    public DownloadPolicy(Context context, DownloadSystem downloadSystem) {
        this.context = context;
        this.downloadSystem = downloadSystem;
    }

    public void applyPolicy(Collection<DownloadInfo> downloads) {
        for (DownloadInfo info : downloads) {
            if (info.running && info.status == 192 && info.notificationVisibility == 1) {
                Notification.Builder builder = new Notification.Builder(context);
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
                builder.setContentTitle(info.title);
                builder.setOngoing(true);
                // e.g. 300 of 1200 bytes shows 25; with totalBytes ≤ 0 the bar is indeterminate at
                // 0.
                builder.setProgress(100, info.totalBytes > 0 ? (int) (info.currentBytes * 100 / info.totalBytes) : 0,
                        info.totalBytes <= 0);
                downloadSystem.showNotification(info.id, builder.build());
            }
        }
    }

    public void enforceLimits(Collection<DownloadInfo> downloads) {
        for (DownloadInfo info : downloads) {
            // A finished task with visibility 1 keeps its notice; a stopped task still pending or
            // running loses it.
            if (!info.running && !(DownloadStatusUtils.isFinished(info.status) && info.notificationVisibility == 1)) {
                downloadSystem.cancelNotification(info.id);
            }
        }
    }
}
