/*
 * Animates a download notification for about a second before running an install callback. A 1050
 * ms CountDownTimer ticking every 100 ms raises the bar by 10 per tick, then marks the
 * notification finished and calls the listener. The callback still runs if updating the finished
 * notification throws.
 */
package com.bytedance.bdtracker;

import android.app.NotificationManager;
import android.os.CountDownTimer;

final class NotificationProgressTimer extends CountDownTimer {
  final DownloadManager2 owner;
  final DownloadNotification builder;
  final NotificationManager notificationManager;
  final InstallListener callback;
  int tickCount = 0;

  NotificationProgressTimer(DownloadManager2 owner, DownloadNotification builder,
      NotificationManager notificationManager, InstallListener callback) {
    // Tick n sets progress to n*10, so roughly ten ticks carry the bar to 100.
    super(1050, 100);
    this.owner = owner;
    this.builder = builder;
    this.notificationManager = notificationManager;
    this.callback = callback;
  }

  @Override public final void onTick(long p1) {
    tickCount++;
    builder.updateProgress(tickCount * 10);
    notificationManager.notify(builder.getNotificationId(), builder.builder.build());
  }

  @Override public final void onFinish() {
    try {
      builder.showFinished();
      notificationManager.notify(builder.getNotificationId(), builder.builder.build());
    } catch (Exception e) {
      e.printStackTrace();
    }
    callback.onInstallReady();
  }
}
