/*
 * Keeps download notifications in step with download state and turns notification taps and network
 * changes into pause or resume calls on DownloadObservable. Each call sends tracking event 44
 * (pause) or 45 (resume), with trigger 0 for a tap, 1 for a network change and 3 for a retry after
 * an error. pausedIds separates user pauses (true) from running downloads (false). Tasks paused by
 * user are left alone on the return to Wi-Fi. networkPausedIds lets the pause event caused by a
 * network switch pass without being counted as a user pause.
 */
package com.bytedance.bdtracker;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 显示通知栏消息。
 */
public final class DownloadNotifyHandler implements DownloadEventListener {

    /**
     * Used to look up the ad for a task key and to restore pending package names on retry.
     */
    private final DownloadManager2 manager;
    public DownloadNotifier notifier = new DownloadNotifier();
    /**
     * Keyed by download or notification id. true means the user paused it, and Wi-Fi resumption
     * skips it. false is set when the running notification is shown.
     */
    public ConcurrentHashMap<Integer, Boolean> pausedIds = new ConcurrentHashMap<>();
    // 因网络切换而暂停的下载, 其暂停事件不算用户暂停
    private final ConcurrentHashMap<Integer, Boolean> networkPausedIds = new ConcurrentHashMap<>();
    /**
     * The downloads started through the manager, by id, with their URLs.
     */
    public ConcurrentHashMap<Integer, String> activeIds = new ConcurrentHashMap<>();

    /**
     * Replaces any url earlier recorded for the same id.
     */
    public final void trackUrl(int id, String url) {
        activeIds.put(id, url);
    }

    public DownloadNotifyHandler(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void onNetworkChanged(boolean networkWifi, ConcurrentHashMap<Integer, TorchDownloadRecord> activeTasks) {
        // On Wi-Fi, every task with status 2 that the user did not pause is resumed, and its
        // notification is shown as running even if resume fails. Event 45 is sent only when the ad
        // is found and resume succeeded. One async message is posted if any task was touched.
        if (networkWifi) {
            boolean action = false;
            for (TorchDownloadRecord task : activeTasks.values()) {
                if (task.status == 2) {
                    if (!Boolean.TRUE.equals(pausedIds.get(task.id))) {
                        boolean success = DownloadObservable.getInstance().resume(task);
                        notifier.showRunningNotification(task.id, task.appName);

                        BaseAd ad = manager.findTask(task.key);

                        if (ad != null && success) {
                            new AdTrackBuilder(ad.getDataInfo(), 45, 0, 0)
                                    .mode(ad.getRequestInfo().displayType)
                                    .trigger(1)
                                    .send();
                        }

                        action = true;
                    }
                }
            }

            if (action) {
                AndroidUtils.runAsync("网络环境变化，应用下载继续");
            }
        } else {
            // Off Wi-Fi, tasks with status 1 are paused. A successful pause is marked in
            // networkPausedIds, so the pause event that follows is not stored in pausedIds and the
            // task can be resumed later.
            boolean action = false;
            for (TorchDownloadRecord task : activeTasks.values()) {
                if (task.status == 1) {
                    boolean success = DownloadObservable.getInstance().pause(task);
                    if (success) {
                        networkPausedIds.put(task.id, true);
                    }
                    notifier.pauseNotification(task.id, task.appName);

                    BaseAd ad = manager.findTask(task.key);
                    if (ad != null && success) {
                        new AdTrackBuilder(ad.getDataInfo(), 44, 0, 0)
                                .mode(ad.getRequestInfo().displayType)
                                .trigger(1)
                                .send();
                    }

                    action = true;
                }
            }

            if (action) {
                AndroidUtils.runAsync("网络环境变化，应用下载暂停");
            }
        }
    }

    @Override
    public final void onPackageAdded(@NonNull String pkg, ConcurrentHashMap<Integer, TorchDownloadRecord> activeTasks) {
        // Only the first task with status 3 and this package loses its notification and pause
        // mark; the loop then stops.
        for (TorchDownloadRecord task : activeTasks.values()) {
            if (task != null) {
                if (task.status == 3 && pkg.equals(task.appPackage)) {
                    notifier.removeNotification(task.id);
                    pausedIds.remove(task.id);
                    break;
                }
            }
        }
    }

    @Override
    public final void onDownloadStatus(String action, int notificationId, String downloadSpeed,
                                 TorchDownloadRecord task, @NonNull BaseAd ad) {
        // ERROR is handled as a retry. It removes the notification and restores the pending names
        // for the download key if pendingNames has none. It then resumes the task and sends event
        // 45 with trigger 3.
        if (DownloadNotification.ACTION_ERROR.equals(action)) {
            notifier.removeNotification(notificationId);
            if (task != null) {
                AndroidUtils.runAsync("下载继续");
                String downloadKey = task.downloadKey;
                if (!manager.pendingNames.getMap().containsKey(downloadKey)) {
                    for (String pkg : manager.pendingNameMap.get(downloadKey)) {
                        manager.pendingNames.addValue(downloadKey, pkg);
                    }
                }

                DownloadObservable.getInstance().resume(task);
                new AdTrackBuilder(ad.getDataInfo(), 45, 0, 0)
                        .trigger(3)
                        .mode(ad.getRequestInfo().displayType)
                        .send();
                pausedIds.remove(notificationId);
            }
        } else if (DownloadNotification.ACTION_FINISH.equals(action)) {
            // A task with content also has a second notification at id + 10000, which is cancelled
            // as well.
            notifier.removeNotification(notificationId);
            pausedIds.remove(notificationId);
            if (task != null && !TextUtils.isEmpty(task.content)) {
                NotificationManager manager = (NotificationManager) AndroidUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId + 10000);
            }
        } else if (DownloadNotification.ACTION_PAUSE.equals(action)) {
            // ACTION_PAUSE resumes the download, and ACTION_RUNNING below pauses it. Here
            // downloadSpeed is passed where the other calls pass the app name.
            notifier.showRunningNotification(notificationId, downloadSpeed);
            pausedIds.remove(notificationId);
            AndroidUtils.runAsync("下载继续");
            DownloadObservable.getInstance().resume(task);
            new AdTrackBuilder(ad.getDataInfo(), 45, 0, 0)
                    .trigger(0)
                    .mode(ad.getRequestInfo().displayType)
                    .send();
        } else if (DownloadNotification.ACTION_RUNNING.equals(action)) {
            AndroidUtils.runAsync("下载暂停");
            notifier.pauseNotification(notificationId, downloadSpeed);
            DownloadObservable.getInstance().pause(task);
            // Marking the id true keeps a later return to Wi-Fi from resuming a download the user
            // paused.
            pausedIds.put(notificationId, true);
            new AdTrackBuilder(ad.getDataInfo(), 44, 0, 0)
                    .trigger(0)
                    .mode(ad.getRequestInfo().displayType)
                    .send();
        } else if (DownloadNotification.ACTION_NOT_INSTALL.equals(action)) {
            notifier.removeNotification(notificationId);
            pausedIds.remove(notificationId);
        }
    }

    @Override
    public final void onDownloadEvent(DownloadStatus status, @NonNull BaseAd task) {
        // Uses the same status codes as AppInstallHandler. Code 0 creates the notification, 1 and
        // 2 are ignored, and the cases below handle the rest.
        switch (status.status) {
            case 0:
                notifier.getOrCreateNotification(status.task.id, status.task.appName);
                break;

            case 1:
                break;

            case 2:
                break;

            case 3:
                notifier.pauseNotification(status.task.id, status.task.appName);
                // remove returns non-null only when this pause came from a network switch. The
                // mark is consumed, and the pause is not recorded as a user pause.
                if (networkPausedIds.remove(status.task.id) == null) {
                    pausedIds.put(status.task.id, true);
                }
                break;

            case 4:
                // Shows the running notification and resets the pause mark to false.
                showRunningNotificationCompat(status.task.id, status.task.appName);
                break;

            case 5: {
                new StringBuilder().append(status.task.id).append("   progress...").append(status.progress);
                int notificationId = status.task.id;
                int progress = status.progress;
                String title = status.task.appName;
                try {
                    if (ProviderUtils.canShowNotification()) {
                        // The notification is created on demand if the progress event arrives
                        // first.
                        DownloadNotification notification = notifier.notifications.get(notificationId);
                        if (notification == null) {
                            notification = notifier.getOrCreateNotification(notificationId, title);
                        }
                        notification.updateProgress(progress);
                        notifier.notificationManager.notify(notification.getNotificationId(), notification.builder.build());
                    }
                } catch (Exception e) {
                    // notification failures are ignored
                }
                break;
            }

            case 6: {
                int notificationId = status.task.id;
                String title = status.task.appName;
                if (ProviderUtils.canShowNotification()) {
                    DownloadNotification notification = notifier.notifications.get(notificationId);
                    DownloadNotification target = notification == null ? notifier.getOrCreateNotification(notificationId, title) : notification;
                    // The completed notification is handed to DelayedNotifyTimer instead of being
                    // updated here. The timer is started only when notifications may be shown.
                    new DelayedNotifyTimer(notifier, target).start();
                }
                break;
            }

            case 7: {
                int notificationId = status.task.id;
                String title = status.task.appName;
                try {
                    if (ProviderUtils.canShowNotification()) {
                        DownloadNotification notification = notifier.notifications.get(notificationId);
                        if (notification == null) {
                            notification = notifier.getOrCreateNotification(notificationId, title);
                        }
                        // Shows the failed state on the notification, creating it first if needed.
                        notification.showFailed();
                        notifier.notificationManager.notify(notification.getNotificationId(), notification.builder.build());
                    }
                } catch (Exception e) {
                    // notification failures are ignored
                }
                break;
            }

            case 8:
                // Cancel removes both the notification and any pause mark.
                notifier.removeNotification(status.task.id);
                pausedIds.remove(status.task.id);
                break;

            default:
                break;
        }
    }

    /**
     * Also used for the started event. It marks the id false, so a later Wi-Fi change may resume
     * it.
     */
    public final void showRunningNotificationCompat(int notificationId, String title) {
        notifier.showRunningNotification(notificationId, title);
        pausedIds.put(notificationId, false);
    }
}
