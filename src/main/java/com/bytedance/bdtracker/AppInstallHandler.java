/*
 * Reacts to download and package events for ad-driven APK downloads. When a download finishes with
 * a matching MD5, installFile stores an InstallRecord under the package name and starts an
 * install. When the system later reports that package as added, onPackageAdded compares the
 * installed APK's MD5 with the recorded one and sends install tracking. It then clears the ad from
 * the caches and either opens a landing activity, launches the app or caches the ad id. Lifecycle
 * events become tracking events and, through isInstallable, callbackProxy notifications keyed by
 * the model's secret.
 */
package com.bytedance.bdtracker;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AppInstallHandler implements DownloadEventListener {

    /**
     * Shared with setApkListener, which sets its listener, and isInstallable, which reads that
     * listener to decide whether any proxy callback is sent.
     */
    public final DownloadManager2.ApkCallbackProxy callbackProxy;
    /**
     * Filled only by putTask after a successful silent install. It is keyed by package name, or by
     * the model's info url when the name is empty. A key present here makes onPackageAdded skip
     * the landing-page and app-launch branches and only cache the ad id.
     */
    private ConcurrentHashMap<String, BaseAd> handledTasks = new ConcurrentHashMap<>();
    /**
     * Written by addInstallRecord and read by onPackageAdded. This class only puts and gets
     * entries, so a later install of the same package overwrites the earlier record.
     */
    private ConcurrentHashMap<String, InstallRecord> installRecords = new ConcurrentHashMap<>();

    public AppInstallHandler(DownloadManager2.ApkCallbackProxy proxy) {
        callbackProxy = proxy;
    }

    /**
     * Network switches need no install-side work here. DownloadNotifyHandler pauses and resumes
     * the running tasks.
     */
    @Override
    public final void onNetworkChanged(boolean networkWifi, ConcurrentHashMap<Integer, TorchDownloadRecord> activeTasks) {

    }

    @Override
    public final void onPackageAdded(@NonNull String pkg, ConcurrentHashMap<Integer, TorchDownloadRecord> activeTasks) {
        // A package added without a prior addInstallRecord call has no record, and its arrival is
        // ignored entirely.
        InstallRecord record = installRecords.get(pkg);

        if (record != null) {
            BaseAd task = record.task;
            if (task != null) {
                // If the package lookup or hashing throws, the error is logged, md5 stays at its
                // initial value and the install is still reported.
                String md5 = "";
                try {
                    ApplicationInfo info = AndroidUtils.getContext().getPackageManager().getApplicationInfo(pkg, 0);
                    md5 = Md5Utils.md5File(new File(info.sourceDir));
                } catch (Throwable e) {
                    Logger.error(e);
                }

                // The comparison ignores case, so a recorded "AB12..." and a computed "ab12..."
                // give pkgStatus 0. Any mismatch gives 1, replacing the -1 default.
                if (md5.equalsIgnoreCase(record.md5)) {
                    record.pkgStatus = 0;
                } else {
                    record.pkgStatus = 1;
                }

                // A model with displayType 0 is resumed here. It was stopped at download start and
                // paused at download finish, and the same displayType 0 check selects the
                // silent-install path in installFile.
                if (task.getRequestInfo().displayType == 0) {
                    task.adModel.resume();
                }


                Logger.info("安装完成:" + task.getRequestInfo().adSpaceId + "\n位置:" + task.getRequestInfo().index);
                // Install event 51 carries three values. The record's source is 0 for an automatic
                // install after download, 1 from InstallStartListener, 2 for the notification
                // finish action and 3 for the not-install action. The installer type is 3 for
                // silent, 1 or 2 from ProviderUtils, and -1 when unknown. The last value is
                // pkgStatus.
                AdTrackBuilder builder = new AdTrackBuilder(task.getDataInfo(), 51, 0, 0)
                        .adType(task.getRequestInfo().adType)
                        .mode(task.getRequestInfo().displayType);
                JsonUtils.put(builder.params, "install_source", record.installSource);
                JsonUtils.put(builder.params, "installer_type", record.installerType);
                JsonUtils.put(builder.params, "pkg_status", record.pkgStatus);
                builder.send();

                // The package was added to UninstallCache when its verified download finished, and
                // now that it is installed it is dropped again.
                UninstallCache.remove(pkg);

                AdCachePool adCachePool = AdCachePool.SingletonHolder.getInstance();
                // The key is the ad space id. The installed ad is removed from that space's cached
                // group, and its precache file is deleted. That file's path is the precache dir +
                // space id + ad id + ".dat".
                String cachedPkg = task.getRequestInfo().adSpaceId;
                if (adCachePool.adGroups != null && adCachePool.adGroups.containsKey(cachedPkg)) {
                    AdGroup adGroup = adCachePool.adGroups.get(cachedPkg);
                    if (adGroup != null) {
                        if (adGroup.ads != null && adGroup.ads.size() > 0) {
                            adGroup.ads.remove(task);
                        }
                        // The same group object is stored back under its key after the ad is
                        // removed.
                        adCachePool.adGroups.put(cachedPkg, adGroup);
                    }
                    File cacheFile = new File(FilePaths.getPrecacheDir() + cachedPkg + task.adModel.getId() + ".dat");
                    if (SizeFormatter.fileExists(cacheFile)) {
                        cacheFile.delete();
                    }
                }

                // Applies in test mode with hosts configured, when the package was not silently
                // installed. It broadcasts the close action, then opens TorchActivity as a new,
                // cleared task with type 4, the package and the ad id, and records the ad id in
                // CacheFacade.
                if (TorchConfig.testMode && TorchConfig.hosts != null && TorchConfig.hosts.length > 0
                        && !handledTasks.containsKey(pkg)) {
                    AndroidUtils.getContext().sendBroadcast(new Intent("sdk.action.close.installed"));

                    Intent intent = new Intent();
                    intent.putExtra("type", 4);
                    intent.putExtra("extra_package", pkg);
                    intent.putExtra("key", task.adModel.getId());
                    intent.setClassName(AndroidUtils.getContext(), "com.ak.torch.shell.landingpage.TorchActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    AndroidUtils.getContext().startActivity(intent);

                    CacheFacade.put(task.adModel.getId());
                } else if (!handledTasks.containsKey(pkg) && task.adModel.isEnabled()) {
                    AppLaunchHelper helper = new AppLaunchHelper();
                    if (AppLaunchHelper.tryOpenApp(task, pkg)) {
                        if (task.getRequestInfo().displayType == 0) {
                            task.adModel.reset();
                        }

                        new AdTrackBuilder(task.getDataInfo(), 61, 0, 0)
                                .mode(task.getRequestInfo().displayType)
                                .adType(task.getRequestInfo().adType)
                                .send();
                        Logger.info("App激活:" + task.getRequestInfo().adSpaceId + "\n位置:" + task.getRequestInfo().index);
                    } else {
                        CacheFacade.put(task.adModel.getId());
                    }
                } else {
                    CacheFacade.put(task.adModel.getId());
                }

                // The pending package-name set for the ad's secret is read and removed from the
                // outer manager before InstalledCallback is posted, so each secret's set is handed
                // out once. This happens only when a listener is set and the model code is 1.
                if (isInstallable(task)) {
                    DownloadManager2.ApkCallbackProxy proxy = callbackProxy;
                    String secret = task.adModel.getSecret();
                    if (proxy.listener != null) {
                        Set<String> pkgNames = proxy.outer.pendingNameMap.get(secret);
                        proxy.outer.pendingNameMap.remove(secret);
                        AndroidUtils.post(new InstalledCallback(proxy, pkgNames, pkg));
                    }
                }

                // Runs after all local bookkeeping, so the reflective hook sees the ad already
                // removed from the caches.
                onAdInstalled(pkg, task);
            }
        }
    }

    /**
     * The getInstance method is invoked with a null receiver, so it must be static. Its result
     * then receives installed(pkg, ad). Each reflection failure is printed and swallowed, so
     * install handling continues without the hook.
     */
    private void onAdInstalled(String pkg, BaseAd ad) {
        // the inspector class is optional and looked up by name
        try {
            Class<?> inspectorClass = Class.forName("com.bytedance.bdtracker.ra");
            Object inspector = inspectorClass.getMethod("getInstance").invoke(null);
            inspectorClass.getMethod("installed", String.class, BaseAd.class).invoke(inspector, pkg, ad);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles notification actions. FINISH installs the saved file with source 2. NOT_INSTALL
     * first drops the package from UninstallCache, then installs with source 3. On an MD5 mismatch
     * it logs a warning and installs nothing, and hashing exceptions are printed.
     */
    @Override
    public final void onDownloadStatus(String action, int notificationId, String downloadSpeed,
                                 TorchDownloadRecord task, @NonNull BaseAd data) {
        if (DownloadNotification.ACTION_FINISH.equals(action)) {
            if (task != null) {
                // The path is a plain string concatenation, so dirPath must already end with a
                // separator.
                File saveFile = new File(task.dirPath + task.fileName);

                try {
                    if (SizeFormatter.verifyMd5(saveFile, task.md5)) {
                        installFile(data, task, saveFile, 2);
                    } else {
                        Logger.warn("MD5校验失败，不安装");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (DownloadNotification.ACTION_NOT_INSTALL.equals(action)) {
            if (task != null) {
                UninstallCache.remove(task.appPackage);

                File saveFile = new File(task.dirPath + task.fileName);

                try {
                    if (SizeFormatter.verifyMd5(saveFile, task.md5)) {
                        installFile(data, task, saveFile, 3);
                    } else {
                        Logger.warn("MD5校验失败，不安装");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requires a non-null ad, record and file, and the file must exist; otherwise it returns false
     * at once. The record is stored before any install attempt, so onPackageAdded can match the
     * package however the install completes. Returns true after a silent install or a nonzero
     * ProviderUtils result.
     */
    public final boolean installFile(BaseAd task, TorchDownloadRecord downloadTask, File saveFile, int installer) {
        if (task != null && downloadTask != null && saveFile != null && saveFile.exists()) {
            // A hashing failure is swallowed, and the record then keeps the initial md5 value.
            String md5 = "";
            try {
                md5 = Md5Utils.md5File(saveFile);
            } catch (Throwable e) {
            }

            InstallRecord record = InstallRecord.create(installer, task, md5);
            addInstallRecord(downloadTask.appPackage, task, record);

            // Only displayType 0 ads try the silent installer, passing the enabled and paused
            // flags as the strings "true" or "false". On success it sets installer type 3,
            // registers the ad in handledTasks and returns. On failure it falls through to
            // ProviderUtils.
            if (task.getRequestInfo().displayType == 0) {
                if (SilentInstaller.install(task.adModel.getId(), saveFile.getAbsolutePath(), downloadTask.appPackage, String.valueOf(task.adModel.isEnabled()), String.valueOf(task.adModel.isPaused()))) {
                    record.installerType = 3;
                    putTask(downloadTask.appPackage, task);
                    return true;
                }
            }

            int sdkVersion = Build.VERSION.SDK_INT;
            // The cloud switch "install_api" defaults to true. A result of 1 or 2 becomes the
            // installer type, any other value leaves -1, and 0 makes this method return false.
            int installResult = ProviderUtils.install(saveFile, TorchConfig.getProviderAuthority(),
                    CloudSwitchCache.getBoolean("install_api", true), task.adModel.isEnabled());
            switch (installResult) {
                case 1:
                    record.installerType = 1;
                    break;
                case 2:
                    record.installerType = 2;
                    break;
                default:
                    break;
            }

            // Only source 1, the InstallStartListener path, triggers a TrackerManager report.
            if (installer == 1) {
                TrackerManager.getInstance().report();
            }

            return installResult != 0;
        }

        return false;
    }

    /**
     * Ignores codes 0 and 1. Code 2 is start, 3 paused, 4 a started notification only, 5 progress,
     * 6 finish, 7 error and 8 canceled. Codes 4 and 5 send nothing but the proxy notice.
     */
    @Override
    public final void onDownloadEvent(DownloadStatus status, @NonNull BaseAd task) {
        AdModel info = task.adModel;

        switch (status.status) {
            case 0:
                break;

            case 1:
                break;

            case 2:
                onDownloadEvent_START(task, info, status);
                break;

            case 3:
                onDownloadEvent_PAUSED(task, info);
                break;

            case 4:
                if (isInstallable(task)) {
                    callbackProxy.notifyStarted(info.getSecret());
                }
                break;

            case 5:
                if (isInstallable(task)) {
                    callbackProxy.notifyProgress(info.getSecret(), status.progress);
                }
                break;

            case 6:
                onDownloadEvent_FINISH(task, info, status);
                break;

            case 7:
                onDownloadEvent_ERROR(task, info, status);
                break;

            case 8:
                onDownloadEvent_CANCELED(task, info);
                break;

            default:
                break;
        }
    }

    private void onDownloadEvent_START(BaseAd task, AdModel info, DownloadStatus status) {
        new StringBuilder("开始下载...").append(status.task.id);
        // The model is stopped when the download starts. Finish pauses it, and installation
        // resumes or resets it.
        info.stop();

        Logger.info("开始下载:" + task.getRequestInfo().adSpaceId + "\n位置:" + task.getRequestInfo().index);
        // Event 42 marks download start.
        new AdTrackBuilder(task.getDataInfo(), 42, 0, 0)
                .mode(task.getRequestInfo().displayType)
                .send();

        if (isInstallable(task)) {
            callbackProxy.notifyStarted(info.getSecret());
        }
    }

    private void onDownloadEvent_PAUSED(BaseAd task, AdModel info) {
        if (isInstallable(task)) {
            callbackProxy.notifyPaused(info.getSecret());
        }
    }

    private void onDownloadEvent_ERROR(BaseAd task, AdModel info, DownloadStatus status) {
        String.format(Locale.getDefault(), "Download Error: code: %d\nmessage: %s", status.errorCode, status.errorMessage);

        // Event 47 carries the error code and message. The same failure is also sent through
        // ErrorReporter with the exception, ad space id and model token.
        new AdTrackBuilder(task.getDataInfo(), 47, 0, 0)
                .mode(task.getRequestInfo().displayType)
                .error(status.errorCode, status.errorMessage)
                .send();

        ErrorReporter report = new ErrorReporter(status.errorCode, status.errorMessage);
        report.exception = status.exception;
        report.adSpaceId = task.getRequestInfo().adSpaceId;
        report.adId = info.getToken();
        report.report();

        if (isInstallable(task)) {
            callbackProxy.notifyFailed(info.getSecret());
        }
    }

    private void onDownloadEvent_FINISH(BaseAd task, AdModel info, DownloadStatus status) {
        // Without a download record there is no tracking, no proxy notice and no install.
        if (status.task != null) {
            info.pause();

            new AdTrackBuilder(task.getDataInfo(), 43, 0, 0)
                    .mode(task.getRequestInfo().displayType)
                    .send();
            Logger.info("下载完成:" + task.getRequestInfo().adSpaceId + " 位置:" + task.getRequestInfo().index);

            // verified is set by Md5CheckContinuation. Event 43 is sent even when the check
            // failed, but only a verified file gets the installing notice, an UninstallRecord with
            // the current time, and an install with source 0.
            if (status.verified) {
                if (isInstallable(task)) {
                    callbackProxy.notifyInstalling(info.getSecret());
                }

                UninstallCache.add(new UninstallRecord(status.task.appPackage, info.getId(), status.task.downloadKey, status.task.id, System.currentTimeMillis()));
                installFile(task, status.task, new File(status.task.dirPath + status.task.fileName), 0);
            }
        }
    }

    private void onDownloadEvent_CANCELED(BaseAd ad, AdModel info) {
        // Event 46 marks a canceled download.
        new AdTrackBuilder(ad.getDataInfo(), 46, 0, 0)
                .mode(ad.getRequestInfo().displayType)
                .send();

        if (isInstallable(ad)) {
            callbackProxy.notifyCanceled(info.getSecret());
        }
    }

    /**
     * Synchronized with addInstallRecord. A null ad is ignored.
     */
    private synchronized void putTask(String packageName, BaseAd task) {
        if (task == null) {
            return;
        }

        if (!TextUtils.isEmpty(packageName)) {
            handledTasks.put(packageName, task);
        } else {
            handledTasks.put(task.adModel.getInfo().url, task);
        }
    }

    /**
     * When the real package differs from the model's url, it rewrites the ad's action.app_pkg
     * (only if that key already exists), the model url and the bid-settings url to the package,
     * then persists the ad. For example, url "a" and package "com.b" all become "com.b", so later
     * lookups by url match the installed package.
     */
    public final synchronized void addInstallRecord(String pkg, BaseAd ad, InstallRecord record) {
        if (ad != null) {
            if (!TextUtils.isEmpty(pkg)) {
                String originPkg = ad.adModel.getInfo().url;
                if (TextUtils.isEmpty(originPkg) || !pkg.equals(originPkg)) {
                    try {
                        if (ad.getJson().has("action") && ad.getJson().getJSONObject("action").has("app_pkg")) {
                            ad.getJson().getJSONObject("action").put("app_pkg", pkg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ad.adModel.getInfo().url = pkg;
                    ad.getDataInfo().getBidSettings().url = pkg;
                    record.task = ad;

                    AdCacheStore.writeToDisk(ad);
                }
            }

            // With an empty package it reports error 13000001 and stores the record under the
            // model's url instead. If that url is empty too, the record is kept nowhere.
            if (!TextUtils.isEmpty(pkg)) {
                installRecords.put(pkg, record);
            } else {
                ErrorReporter reporter = new ErrorReporter(13000001, "can not be added to install queue: " + pkg);
                reporter.adSpaceId = ad.getRequestInfo().adSpaceId;
                reporter.adId = ad.adModel.getToken();
                reporter.report();

                if (!TextUtils.isEmpty(ad.adModel.getInfo().url)) {
                    installRecords.put(ad.adModel.getInfo().url, record);
                }
            }
        }
    }

    /**
     * Setting null turns off every proxy notification, because isInstallable requires a listener.
     */
    public final void setApkListener(ApkListener listener) {
        callbackProxy.listener = listener;
    }

    /**
     * All proxy callbacks require a non-null ad, a registered listener and a model code of 1.
     */
    private boolean isInstallable(BaseAd ad) {
        return ad != null && callbackProxy.listener != null && ad.adModel.getCode() == 1;
    }
}
