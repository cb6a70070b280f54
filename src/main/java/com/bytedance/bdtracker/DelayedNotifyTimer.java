/*
 * Countdown that fires 200 ms after start(). It then switches a download notification to its
 * finished state and reposts it through the notifier's system NotificationManager. Tick callbacks
 * are ignored.
 */
package com.bytedance.bdtracker;

import android.os.CountDownTimer;

/**
 * 延时显示下载完成通知的计时器
 */
public final class DelayedNotifyTimer extends CountDownTimer {

    final DownloadNotifier manager;
    final DownloadNotification notification;

    public DelayedNotifyTimer(DownloadNotifier manager, DownloadNotification notification) {
        // here we fire after 0.2s
        super(200L, 100L);
        this.manager = manager;
        this.notification = notification;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        // Exceptions from building or posting are swallowed, so a failed post leaves the earlier
        // notification on screen.
        try {
            notification.showFinished();
            manager.notificationManager.notify(notification.getNotificationId(), notification.builder.build());
        } catch (Exception e) {
            // do nothing
        }
    }
}
