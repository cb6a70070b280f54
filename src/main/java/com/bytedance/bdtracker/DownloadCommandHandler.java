/*
 * Singleton handler for the download commands routed by CommandRouter. It covers starting a
 * download by key and name, and a 103002 sub-dispatch keyed by an integer action: listener setup,
 * task map lookup, and start, pause and cancel of cached ads. It also sweeps
 * uninstalled-but-downloaded records into install notifications, flags an ad's download record,
 * and removes a task. The object holds no state beyond its instance. Every path works on shared
 * state owned by DownloadManager2: taskInfoById, backupTasks, tasksByPackage, the name lists and
 * its proxy handler's notifier.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;

import org.json.JSONObject;

public class DownloadCommandHandler implements CommandHandler {

    private static volatile DownloadCommandHandler instance = null;

    private DownloadCommandHandler() {
    }

    /**
     * Double-checked locking on the class; the volatile field keeps the unsynchronized first check
     * from seeing a half-built instance.
     */
    public static DownloadCommandHandler getInstance() {
        if (instance == null) {
            synchronized (DownloadCommandHandler.class) {
                if (instance == null) {
                    instance = new DownloadCommandHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public final Object call(int command, Object... args) {
        switch (command) {
            case 104001:
                // Arguments are key, then name. The last startDownload argument is 0 here, while
                // the cached-ad start in action 21 passes 1.
                DownloadManager2.getInstance().startDownload((String) args[0], (String) args[1], 0);
                break;

            case 103002:
                // The first argument is the action code, unboxed by the (int) cast, so it must be
                // an Integer.
                if (args != null && args.length > 0) {
                    switch ((int) args[0]) {
                        case 100:
                            // 配置ApkListener
                            if (args.length == 1 || args[1] == null) {
                                // A missing or null second argument clears the listener.
                                ApkListenerManager.setListener(null);
                            } else {
                                ApkListenerManager.setListener((ApkListener) args[1]);
                            }
                            break;

                        case 101:
                            // Returns the manager's map object itself, not a copy.
                            return DownloadManager2.getInstance().taskInfoById;

                        case 21:
                            // start
                            String key = (String) args[2];
                            // Action 21 reads the key from args[2], while pause and cancel read it
                            // from args[1].
                            Logger.debug("startDownload: key" + key);
                            BaseAd layouter = AdCacheStore.loadFromCache(key);
                            // Starts only when the cached ad exists, its model code is 1 and its
                            // info name is non-empty. Otherwise the command silently does nothing.
                            if (layouter != null && layouter.adModel.getCode() == 1
                                    && !TextUtils.isEmpty(layouter.adModel.getInfo().name)) {
                                DownloadManager2.getInstance().startDownload(key, layouter.adModel.getInfo().name, 1);

                            }
                            break;

                        case 22:
                            // pause
                            key = (String) args[1];
                            Logger.debug("pauseDownload: key" + key);
                            layouter = AdCacheStore.loadFromCache(key);
                            // Same guard as start, but the whole BaseAd, not the key, is handed to
                            // the manager.
                            if (layouter != null && layouter.adModel.getCode() == 1
                                    && !TextUtils.isEmpty(layouter.adModel.getInfo().name)) {
                                DownloadManager2.getInstance().pauseTask(layouter);
                            }
                            break;

                        case 23:
                            // cancel
                            key = (String) args[1];
                            Logger.debug("cancelDownload: key" + key);
                            layouter = AdCacheStore.loadFromCache(key);
                            if (layouter != null && layouter.adModel.getCode() == 1
                                    && !TextUtils.isEmpty(layouter.adModel.getInfo().name)) {
                                DownloadManager2.getInstance().removeTask(layouter);
                            }
                            break;
                    }
                }
                break;

            case 8001:
                // Sweeps cached uninstall records. A record is picked only when it is older than
                // notification_time (default 6) times checkIntervalMillis, and its download
                // record's file exists and passes SizeFormatter.verify. It is then re-registered
                // as a task, given an install record and shown as a downloaded-but-not-installed
                // notification. For example, with the default of 6, a record younger than six
                // check intervals is skipped and retried on a later sweep.
                DownloadManager2 mgr = DownloadManager2.getInstance();
                try {
                    // Collects the packages handled in this sweep so they are removed from
                    // UninstallCache in one call afterwards. Skipped records stay cached.
                    HashSet<String> pending = new HashSet<>();
                    for (JSONObject row : UninstallCache.getAll().values()) {
                        UninstallRecord r = UninstallRecord.fromJson(row);
                        new StringBuilder().append("time:").append(CloudSwitchCache.getInt("notification_time", 6));
                        if (System.currentTimeMillis() - r.time <= CloudSwitchCache.getInt("notification_time", 6) * DownloadManager2.checkIntervalMillis) {
                            continue;
                        }

                        TorchDownloadRecord slice = DownloadObservable.getInstance().find(r.downloadKey);
                        // Without a matching download record, or with a missing or unverified
                        // file, the record is left in the cache untouched.
                        if (slice == null) {
                            continue;
                        }
                        // The path is plain concatenation, so dirPath must already end with a
                        // separator.
                        File f = new File(slice.dirPath + slice.fileName);
                        if (!f.exists() || !SizeFormatter.verify(f, slice.md5)) {
                            continue;
                        }

                        // Re-registers the download record in the manager's task map under its id.
                        mgr.taskInfoById.put(slice.id, slice);

                        // An MD5 failure is ignored, and the install record then carries an empty
                        // hash.
                        String md5 = "";
                        try {
                            md5 = Md5Utils.md5File(f);
                        } catch (Throwable e) {
                            // do nothing
                        }

                        BaseAd layouter = AdCacheStore.loadFromCache(r.key);
                        // The cached ad may be null here and is passed on as is.
                        InstallRecord installRecord = InstallRecord.create(3, layouter, md5);
                        mgr.installer.addInstallRecord(r.pkg, layouter, installRecord);

                        // A non-empty flagged value, which command 8002 sets to "true", also puts
                        // the ad into backupTasks, keeping any existing entry for the same key.
                        if (!TextUtils.isEmpty(slice.flagged) && layouter != null) {
                            if (!mgr.backupTasks.containsKey(layouter.adModel.getKey())) {
                                mgr.backupTasks.put(layouter.adModel.getKey(), layouter);
                            }
                        }

                        // Falls back to a generic word for the app when no name is stored.
                        String content = (TextUtils.isEmpty(slice.appName) ? "应用" : slice.appName) + "未安装，已下载完成，点击安装";

                        // 替换原有通知为未安装通知
                        int notificationId = r.notificationId;
                        // Cancels the old notification first. removeNotification also drops the
                        // entry from the notifier's map, so the lookup below normally misses and a
                        // fresh notification is created and posted.
                        mgr.proxyHandler.notifier.removeNotification(notificationId);
                        DownloadNotifier notifier = mgr.proxyHandler.notifier;
                        try {
                            if (PackageUtil.canNotify()) {
                                DownloadNotification notification = notifier.notifications.get(notificationId);
                                if (notification == null) {
                                    notification = notifier.getOrCreateNotification(notificationId, content);
                                }
                                notification.showNotInstalled(content);
                                notifier.notificationManager.notify(notification.getNotificationId(), notification.builder.build());
                            }
                        } catch (Throwable e) {
                            // do nothing
                        }

                        // The package is marked for removal even when showing the notification
                        // failed.
                        pending.add(r.pkg);
                    }
                    // 移除所有对应pkg
                    UninstallCache.removeAll(pending);

                } catch (Throwable e) {
                    // do nothing
                }
                break;

            case 8002:
                // Flags an ad's download record. If no record exists, a new one is inserted for
                // the precache directory and the ad is kept in backupTasks. A record with status 3
                // is left alone. Otherwise the record is flagged, updated, persisted and detached
                // from the manager's package map, name lists and notification.
                mgr = DownloadManager2.getInstance();
                BaseAd streamAd2 = (BaseAd) args[0];
                String appId = streamAd2.adModel.getInfo().name;
                String adSpaceId = streamAd2.adModel.getInfo().url;
                String platformId = streamAd2.adModel.getInfo().pkg;
                String type = streamAd2.adModel.getAlias();
                String key = streamAd2.adModel.getKey();
                TorchDownloadRecord adInfo = DownloadObservable.getInstance().find(key);
                if (adInfo == null) {
                    DownloadObservable.getInstance().insert(
                            appId, key,
                            FilePaths.getPrecacheDir(), "", adSpaceId,
                            platformId, DownloadConfig2.apkDirName, key,
                            type, "true");
                    if (!mgr.backupTasks.containsKey(key)) {
                        mgr.backupTasks.put(key, streamAd2);
                    }
                    break;
                }

                // Records with status 3 are neither flagged nor added to backupTasks.
                if (adInfo.status == 3) {
                    break;
                }
                // The change is applied in memory and then persisted, so both copies agree.
                adInfo.flagged = "true";
                DownloadObservable.getInstance().update(adInfo);
                DownloadObservable.getInstance().persist(adInfo);

                // Only a record tracked in the package map is also dropped from the pending and
                // installed name lists.
                if (mgr.tasksByPackage.containsKey(adInfo.key)) {
                    mgr.tasksByPackage.remove(adInfo.key);
                    mgr.pendingNames.removeKey(streamAd2.adModel.getKey());
                    mgr.installedNames.removeKey(streamAd2.adModel.getKey());

                    // Ids of -1 are skipped, and so is everything when TorchConfig.cacheEnabled is
                    // false.
                    if (adInfo.id != -1 && TorchConfig.cacheEnabled) {
                        mgr.proxyHandler.notifier.removeNotification(adInfo.id);
                        mgr.proxyHandler.activeIds.remove(Integer.valueOf(adInfo.id));
                    }
                }
                // An ad already stored under this key is kept, not replaced.
                if (!mgr.backupTasks.containsKey(key)) {
                    mgr.backupTasks.put(key, streamAd2);
                }
                break;

            case 8003:
                DownloadManager2.getInstance().removeTask((BaseAd) args[0]);
                break;

            default:
                break;

        }
        // Every command except action 101 of 103002 returns null.
        return null;
    }
}
