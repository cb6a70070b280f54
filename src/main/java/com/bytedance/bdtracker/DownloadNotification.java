/*
 * Wraps one NotificationCompat builder for a single download. It rewrites the builder's title,
 * icon, progress and click intent as the download moves through running, paused, finished, failed
 * and not-installed states. Each state change goes through updateContent, which sets a broadcast
 * content intent carrying that state's action, the raw id and the app name. A finished flag blocks
 * later paused or running updates until reset clears it. Nothing here posts the notification;
 * callers must pass builder.build() to the NotificationManager themselves.
 */
package com.bytedance.bdtracker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * 单个下载任务的通知栏通知
 */
public final class DownloadNotification {

    /**
     * These strings read DownloadConfig.sdkName when this class is initialised.
     * DownloadConfig.init must therefore run before this class is first used, or the default
     * prefix stays in the actions.
     */
    public static final String ACTION_ERROR = "com.ak." + DownloadConfig.sdkName + ".engine.download.notification_click_action_error";
    public static final String ACTION_PAUSE = "com.ak." + DownloadConfig.sdkName + ".engine.download.notification_click_action_pause";
    public static final String ACTION_RUNNING = "com.ak." + DownloadConfig.sdkName + ".engine.download.notification_click_action_running";
    public static final String ACTION_FINISH = "com.ak." + DownloadConfig.sdkName + ".engine.download.notification_click_action_finish";
    public static final String ACTION_NOT_INSTALL = "com.ak." + DownloadConfig.sdkName + ".engine.download.notification_click_action_not_install";


    /**
     * Raw id as given. The system notification id and the PendingIntent request code both add
     * DownloadConfig.idBase to it.
     */
    private int notificationId;
    public NotificationCompat.Builder builder;

    private String appName;

    /**
     * Set by the finished, failed and not-installed states; while true, showPaused and showRunning
     * change nothing.
     */
    private boolean finished = false;

    private String channelId = "ak_channel";
    private String channelName = "ak_name";

    public DownloadNotification(int id, String appName) {
        this.notificationId = id;
        this.appName = TextUtils.isEmpty(appName) ? "" : appName;
        // A channel is created and used only on API 26 and above when PackageUtil allows channels.
        // Otherwise the channel-less builder constructor is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && PackageUtil.useNotificationChannel()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Low-importance channel; the platform allows creating a channel with an existing
                // id again.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                NotificationManager notificationManager = (NotificationManager) AndroidUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(AndroidUtils.getContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(AndroidUtils.getContext());
        }

        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setAutoCancel(false);
        builder.setTicker("开始下载");
        builder.setContentTitle("应用" + this.appName + "开始下载");
        finished = false;
    }

    public final int getNotificationId() {
        // For example, after init (idBase 10000) a raw id of 5 becomes system id 10005. Before
        // init the offset is 0.
        return DownloadConfig.idBase + notificationId;
    }

    public final synchronized void showPaused() {
        if (!finished) {
            updateContent("应用" + appName + "下载(暂停中)", ACTION_PAUSE);
        }
    }

    public final synchronized void showRunning() {
        if (!finished) {
            updateContent("应用" + appName + "正在下载...", ACTION_RUNNING);
        }
    }

    public final synchronized void showFinished() {
        finished = true;
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setProgress(100, 100, false);
        updateContent("应用" + appName + "下载完成", ACTION_FINISH);
    }

    public final synchronized void showFailed() {
        finished = true;
        updateContent("应用" + appName + "下载失败", ACTION_ERROR);
    }

    /**
     * 更新下载进度，进度限制在0~100之间
     *
     * @param progress progress
     */
    public final synchronized void updateProgress(int progress) {
        // Clamps to 0..100, so 130 shows as 100 and -4 as 0.
        if (progress > 100) {
            progress = 100;
        }
        if (progress < 0) {
            progress = 0;
        }
        builder.setProgress(100, progress, false);
        // Unlike showRunning, this ignores the finished flag.
        updateContent("应用" + appName + "正在下载...", ACTION_RUNNING);
    }

    private synchronized void updateContent(String title, String newAction) {
        Intent i = new Intent(newAction);
        i.putExtra("notificationId", notificationId);
        i.putExtra("name", appName);
        // The explicit package limits the broadcast to receivers in this app.
        i.setPackage(AndroidUtils.getContext().getPackageName());

        // Using the offset id as request code keeps the intents of different notifications apart.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent.
        PendingIntent intent = PendingIntent.getBroadcast(
                AndroidUtils.getContext(), getNotificationId(), i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(title);
        builder.setContentIntent(intent);
    }

    public final synchronized void reset() {
        // Re-enables paused and running updates after an end state; the notifier calls this when
        // it reuses an existing entry.
        finished = false;
    }

    /**
     * 显示下载完成但未安装状态
     *
     * @param title title
     */
    public final synchronized void showNotInstalled(String title) {
        // Like showFinished, but titled with the caller's text and sending ACTION_NOT_INSTALL on
        // click.
        finished = true;
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setProgress(100, 100, false);
        updateContent(title, ACTION_NOT_INSTALL);
    }

}
