/*
 * Keeps one DownloadNotification per raw download id in a concurrent map, and posts, updates or
 * cancels them through the system NotificationManager. Construction registers every click action
 * of DownloadNotification with ListenerRegistry. Each notification method first checks
 * PackageUtil.canNotify and swallows exceptions. When notifications are not allowed or posting
 * fails, these calls therefore do nothing visible.
 */
package com.bytedance.bdtracker;

import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载通知管理
 */
public final class DownloadNotifier {

    public ConcurrentHashMap<Integer, DownloadNotification> notifications = new ConcurrentHashMap<>();

    public final NotificationManager notificationManager = (NotificationManager) AndroidUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * 管理内置点击事件
     */
    public DownloadNotifier() {
        // All five action strings are registered, matching the actions DownloadNotification puts
        // on its content intents.
        ListenerRegistry.getInstance().register(DownloadNotification.ACTION_PAUSE);
        ListenerRegistry.getInstance().register(DownloadNotification.ACTION_RUNNING);
        ListenerRegistry.getInstance().register(DownloadNotification.ACTION_FINISH);
        ListenerRegistry.getInstance().register(DownloadNotification.ACTION_ERROR);
        ListenerRegistry.getInstance().register(DownloadNotification.ACTION_NOT_INSTALL);
    }


    /**
     * For a new id, creates and immediately posts a notification. For a known id, it returns the
     * existing entry after reset, without reposting it. Returns null when notifications are
     * disabled or on error.
     */
    public final synchronized DownloadNotification getOrCreateNotification(int id, String name) {
        try {
            if (!PackageUtil.canNotify()) {
                return null;
            }
            // Synchronized so that two callers cannot both create an entry for the same id between
            // this check and the put.
            if (!notifications.containsKey(id)) {
                DownloadNotification notification = new DownloadNotification(id, name);
                notifications.put(id, notification);
                notificationManager.notify(notification.getNotificationId(), notification.builder.build());
                return notification;
            } else {
                DownloadNotification notification = notifications.get(id);
                if (notification != null) {
                    notification.reset();
                }
                return notification;
            }
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    public final void pauseNotification(int id, String name) {
        try {
            if (!PackageUtil.canNotify()) {
                return;
            }

            // When no entry exists, one is created and posted first.
            DownloadNotification notification = notifications.get(id);
            if (notification == null) {
                notification = getOrCreateNotification(id, name);
            }

            // showPaused leaves a finished entry unchanged, but the notify below still reposts it.
            notification.showPaused();
            notificationManager.notify(notification.getNotificationId(), notification.builder.build());
        } catch (Exception e) {
            // do nothing
        }
    }

    public final void showRunningNotification(int id, String name) {
        try {
            if (!PackageUtil.canNotify()) {
                return;
            }

            // Same flow as pauseNotification, with the running state.
            DownloadNotification notification = notifications.get(id);
            if (notification == null) {
                notification = getOrCreateNotification(id, name);
            }

            notification.showRunning();
            notificationManager.notify(notification.getNotificationId(), notification.builder.build());
        } catch (Exception e) {
            // do nothing
        }
    }

    public final void removeNotification(int id) {
        try {
            if (!PackageUtil.canNotify()) {
                return;
            }

            DownloadNotification notification = notifications.get(Integer.valueOf(id));
            if (notification == null) {
                return;
            }
            // Removing by key and value drops only the entry just looked up, not one another
            // thread put in meanwhile.
            notifications.remove(Integer.valueOf(id), notification);
            // Cancels by the offset system id, the same id used when the entry was posted.
            notificationManager.cancel(notification.getNotificationId());
        } catch (Exception e) {
            // do nothing
        }
    }
}
