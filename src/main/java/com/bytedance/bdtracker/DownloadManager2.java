/*
 * Coordinates ad-driven APK downloads by subscribing to download-progress events and to system
 * broadcasts relayed through a listener registry, then passing each event to its listener list of
 * notification handler and installer. Download records are cached by id in taskInfoById and
 * matched to their ads by record key in tasksByPackage, so an ad must be mapped there before its
 * status updates reach listeners. startDownload checks the app's state and then resumes, installs,
 * activates or requests a fresh download, sending tracking events along the way. The inner proxy
 * relays install-stage callbacks to an external ApkListener with the ad ids gathered per key.
 */
package com.bytedance.bdtracker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.lucan.ajtools.annotations.AJDebug;
import com.lucan.ajtools.tag.AJTag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager2 implements EventObserver {
  /**
   * Defaults to one hour (3600000 ms); the annotation carries the value 60000, one minute.
   */
  @AJDebug(type = AJTag.INT, value = "60000")
  public static long checkIntervalMillis = 3600000;
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully constructed manager.
   */
  private static volatile DownloadManager2 instance;
  /**
   * Filled from every progress event and from lookups in handleAppIntent; listeners get the whole
   * map on package-added and network events.
   */
  public ConcurrentHashMap<Integer, TorchDownloadRecord> taskInfoById = new ConcurrentHashMap<Integer, TorchDownloadRecord>();
  /**
   * Keyed by TorchDownloadRecord.key; findTask fills it from the ad cache on a miss.
   */
  public ConcurrentHashMap<String, BaseAd> tasksByPackage = new ConcurrentHashMap<String, BaseAd>();
  /**
   * Fallback ad lookup by record key, used by handleAppIntent and cacheTaskData when the other
   * lookups miss; this class only reads it.
   */
  public ConcurrentHashMap<String, BaseAd> backupTasks = new ConcurrentHashMap<String, BaseAd>();
  /**
   * Holds the notification handler and the installer, added in that order at construction, so
   * every dispatch reaches them in that order.
   */
  private ArrayList<DownloadEventListener> listeners = new ArrayList<DownloadEventListener>();

  /**
   * Ad ids per secret for downloads in progress; the proxy reads it to tell the ApkListener which
   * ads an event concerns and clears the key on pause, failure or cancel.
   */
  public final StringSetCache pendingNames;
  /**
   * Keeps the pending id set that notifyFailed saved before clearing the key.
   */
  final Map<String, Set<String>> pendingNameMap;
  /**
   * Ad ids per secret recorded when startDownload requests, resumes or installs; cleared on
   * failure or cancel.
   */
  public final StringSetCache installedNames;
  public final DownloadNotifyHandler proxyHandler;
  public final AppInstallHandler installer;

  /**
   * The first call builds the manager, whose constructor registers with the broadcast registry and
   * the download observable, so event delivery starts here.
   */
  public static DownloadManager2 getInstance() {
    if (instance == null) {
      synchronized (DownloadManager2.class) {
        if (instance == null) {
          instance = new DownloadManager2();
        }
      }
    }
    return instance;
  }
  private DownloadManager2() {
    pendingNames = new StringSetCache();
    pendingNameMap = new ConcurrentHashMap<String, Set<String>>();
    installedNames = new StringSetCache();
    proxyHandler = new DownloadNotifyHandler(this);
    // Added first, so each dispatch loop reaches the notification handler before the installer.
    listeners.add(proxyHandler);
    installer = new AppInstallHandler(new ApkCallbackProxy());
    listeners.add(installer);
    // Relayed system intents (package added, connectivity, notification actions) arrive through
    // onEvent with this registry as the source.
    ListenerRegistry.getInstance().register(this);

    // Sets the retry limit on the static download config shared by all downloads.
    DownloadConfig2.maxRetries = 5;

    // Subscribes to download events under the APK directory name; these arrive in onEvent with
    // DownloadObservable as the source.
    DownloadObservable.getInstance().subscribe(this, DownloadConfig2.apkDirName);
  }

  public final void setApkListener(ApkListener listener) {
    installer.setApkListener(listener);
  }

  @Override public final boolean isEnabled() {
    return false;
  }

  /**
   * Registry payloads carry an Intent and DownloadObservable payloads carry a DownloadStatus; any
   * other source is ignored.
   */
  @Override public final void onEvent(Observable observable, EventPayload payload) {
    if (observable instanceof ListenerRegistry) {
      Intent intent = (Intent) payload.data;
      if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
        String pkgName = intent.getData().getSchemeSpecificPart();
        for (DownloadEventListener observer1 : listeners) {
          // The notification handler gets the event only when caching is enabled; other listeners
          // always do.
          if (observer1 != null && (TorchConfig.cacheEnabled ||
              !(observer1 instanceof DownloadNotifyHandler))) {
            observer1.onPackageAdded(pkgName, taskInfoById);
          }
        }
      } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        NetworkInfo activeNetInfo = AndroidUtils.getConnectivityManager().getActiveNetworkInfo();

        // Only an available Wi-Fi or mobile network is reported; other types, or no active
        // network, send nothing.
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
          if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            dispatchNetworkChanged(true);
          } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            dispatchNetworkChanged(false);
          }
        }
      } else if (intent.getAction().equals(DownloadNotification.ACTION_ERROR)) {
        // All five notification actions share one handler, which reads the action back from the
        // intent.
        handleAppIntent(intent);
      } else if (intent.getAction().equals(DownloadNotification.ACTION_FINISH)) {
        handleAppIntent(intent);
      } else if (intent.getAction().equals(DownloadNotification.ACTION_RUNNING)) {
        handleAppIntent(intent);
      } else if (intent.getAction().equals(DownloadNotification.ACTION_PAUSE)) {
        handleAppIntent(intent);
      } else if (intent.getAction().equals(DownloadNotification.ACTION_NOT_INSTALL)) {
        handleAppIntent(intent);
      }
    } else if (observable instanceof DownloadObservable) {
      DownloadStatus status = (DownloadStatus) payload.data;
      TorchDownloadRecord info = status.task;
      if (info == null) return;
      // Every update refreshes the cached record, even when no ad is mapped to it.
      taskInfoById.put(info.id, info);
      // Status 6 goes through the MD5 check before listeners see it; every other status goes
      // straight to listeners.
      if (status.status == 6) {
        File apkFile = new File(info.dirPath + info.fileName);
        BaseAd finishTask = tasksByPackage.get(info.key);
        // The check is submitted to Dispatcher and its continuation runs on the UI executor;
        // finishTask may be null when no ad is mapped to the key.
        Dispatcher.submit(new Md5CheckTask("download_finish_1", apkFile, info))
            .continueWith(new Md5CheckContinuation(this, status, finishTask, info, apkFile,
                payload, observable), Dispatcher.uiExecutor);
      } else {
        // Updates for records with no mapped ad are dropped.
        BaseAd task = tasksByPackage.get(info.key);
        if (task != null) {
          dispatchToListeners(status, task);
        }
      }
    }
  }

  /**
   * Delivers a status to each listener in list order, skipping the notification handler unless
   * TorchConfig.cacheEnabled is set.
   */
  void dispatchToListeners(DownloadStatus status, BaseAd task) {
    for (DownloadEventListener observer : listeners) {
      if (observer != null &&
          (TorchConfig.cacheEnabled || !(observer instanceof DownloadNotifyHandler))) {
        observer.onDownloadEvent(status, task);
      }
    }
  }

  /**
   * Acts only on intents addressed to this app's own package, resolving the notification id to a
   * record and the record key to an ad.
   */
  private void handleAppIntent(Intent intent) {
    if (AndroidUtils.getContext().getPackageName().equals(intent.getPackage())) {
      // A missing extra yields 0, which is then looked up like any other id.
      int notificationId = intent.getIntExtra("notificationId", 0);
      String appName = "";
      if (intent.hasExtra("name")) {
        appName = intent.getStringExtra("name");
      }
      // Falls back to the download observable's store and caches a hit, so later intents for the
      // same id find it in the map.
      TorchDownloadRecord di = taskInfoById.get(notificationId);
      if (di == null) {
        di = DownloadObservable.getInstance().findById(notificationId);
        if (di != null) {
          taskInfoById.put(notificationId, di);
        }
      }
      if (di != null) {
        // Lookup order is tasksByPackage, then the ad cache via findTask, then backupTasks; if all
        // miss, the intent is dropped.
        BaseAd task = findTask(di.key);
        if (task != null) {
          dispatchIntentEvent(intent.getAction(), notificationId, appName, di, task);
        } else if (backupTasks != null && backupTasks.size() > 0) {
          task = backupTasks.get(di.key);
          if (task != null) {
            dispatchIntentEvent(intent.getAction(), notificationId, appName, di, task);
          }
        }
      }
    }
  }

  /**
   * Callers here pass a record key. A map miss loads the ad from AdCacheStore and stores it, so
   * later lookups skip the cache; a null load leaves the map unchanged.
   */
  final BaseAd findTask(String packageName) {
    BaseAd task = tasksByPackage.get(packageName);
    if (task == null) {
      task = AdCacheStore.loadFromCache(packageName);
      if (task != null) {
        tasksByPackage.put(packageName, task);
      }
    }
    return task;
  }

  /**
   * Uses the same filter as the other dispatchers, except that ACTION_NOT_INSTALL also reaches the
   * notification handler when caching is disabled.
   */
  private void dispatchIntentEvent(String action, int notificationId, String appName,
      TorchDownloadRecord di, BaseAd task) {
    for (DownloadEventListener observer : listeners) {
      if (observer != null &&
          (TorchConfig.cacheEnabled || !(observer instanceof DownloadNotifyHandler)
              || DownloadNotification.ACTION_NOT_INSTALL.equals(action))) {
        observer.onDownloadStatus(action, notificationId, appName, di, task);
      }
    }
  }

  /**
   * isWifi is true for Wi-Fi and false for mobile; listeners also receive the full record map.
   */
  private void dispatchNetworkChanged(boolean isWifi) {
    for (DownloadEventListener observer : listeners) {
      if (observer != null &&
          (TorchConfig.cacheEnabled || !(observer instanceof DownloadNotifyHandler))) {
        observer.onNetworkChanged(isWifi, taskInfoById);
      }
    }
  }

  /**
   * Finds the record by the ad's secret and removes it from the download store; the tracking event
   * is sent only when a record existed.
   */
  public final synchronized void removeTask(BaseAd task) {
    TorchDownloadRecord di = DownloadObservable.getInstance().findByKey(task.adModel.getSecret());
    if (di != null) {
      DownloadObservable.getInstance().remove(di);
      new AdTrackBuilder(task.getDataInfo(), 44, 0, 0)
          .setDownloadSource(task.getRequestInfo().dlSourceFrom)
          .setDlStatusType(2)
          .send();
    }
  }

  /**
   * Flags the running download as paused if one runs under the record's download key, then sets
   * the record's status to 8 whether or not it was running.
   */
  public final synchronized void pauseTask(BaseAd task) {
    TorchDownloadRecord di = DownloadObservable.getInstance().findByKey(task.adModel.getSecret());
    if (di != null) {
      DownloadObservable downloadObservable = DownloadObservable.getInstance();
      if (di != null) {
        if (downloadObservable.runningTasks.containsKey(di.downloadKey)) {
          downloadObservable.runningTasks.get(di.downloadKey).paused = true;
        }
        downloadObservable.updateStatus(8, di);
      }
    }
  }

  /**
   * Loads the ad by id and branches on AppStatusChecker's result for the secret and package: 0, 4
   * and 5 fall through to a fresh download, 1 re-registers an existing record, 2 sends tracking
   * then downloads, 3 installs an existing file, 6 activates an installed app, and other values do
   * nothing. It returns silently when the ad is not cached.
   */
  public final synchronized void startDownload(String adId, String downloadUrlOverride,
      int notificationId) {
    BaseAd task = AdCacheStore.loadFromCache(adId);
    if (task == null) return;
    AdModel adModel = task.adModel;
    String downloadUrl;
    // With no override, the URL is read from the info's name field.
    if (TextUtils.isEmpty(downloadUrlOverride)) {
      downloadUrl = adModel.getInfo().name;
    } else {
      downloadUrl = downloadUrlOverride;
    }
    // The package name comes from the info's url field and the display name from its pkg field.
    String packageName = adModel.getInfo().url;
    String appName = adModel.getInfo().pkg;
    String deepLinkUrl = adModel.getAlias();
    String secret = adModel.getSecret();

    switch (AppStatusChecker.check(secret, packageName)) {
      case 0:
      case 4:
      case 5:
        break;
      case 1: {
        TorchDownloadRecord task1 = DownloadObservable.getInstance().findByKey(secret);
        // Only a record that has a deep link and is not yet mapped to an ad is re-registered;
        // otherwise only the message and bookkeeping below run.
        if (task1 != null && !TextUtils.isEmpty(task1.dpLink) && !tasksByPackage.containsKey(task1.key)) {
          // A boolean preference keyed by the secret lets the 41 and 42 tracking pair fire only
          // while unset, then sets it.
          if (!SharedPrefsUtils.getBoolean(AndroidUtils.getContext(), task.adModel.getSecret())) {
            new AdTrackBuilder(task.getDataInfo(), 41, 0, 0).setDownloadSource(task.getRequestInfo().dlSourceFrom).send();
            new AdTrackBuilder(task.getDataInfo(), 42, 0, 0).setDownloadSource(task.getRequestInfo().dlSourceFrom).send();
            SharedPrefsUtils.setBoolean(AndroidUtils.getContext(), task.adModel.getSecret());
          }
          tasksByPackage.put(task1.key, task);
          // Records with id -1 are not passed to the notification handler, and none are when
          // caching is disabled.
          if (task1.id != -1 && TorchConfig.cacheEnabled) {
            proxyHandler.trackUrl(task1.id, task1.url);
          }
        }
        // The message gets ':' and the app name only when the name is non-empty.
        AndroidUtils.runAsync("正在下载" + ( TextUtils.isEmpty(appName) ? "" : ":"+appName) );
        // Returns before requestDownload, so this case creates no new download.
        pendingNames.addValue(secret, adId);
        installedNames.addValue(secret, adId);
        return;
      }
      case 2:
        new AdTrackBuilder(task.getDataInfo(), 45, 0, 0)
            .setDlStatusType(4)
            .setDownloadSource(task.getRequestInfo().dlSourceFrom)
            .send();
        break;
      // Reuses an existing record's file: the record's package name is written back to the ad, and
      // the file is installed only when its MD5 matches. A mismatch reports error 13060012 and
      // requests a new download. With no record nothing happens, and any exception is logged and
      // swallowed.
      case 3:
        try {
          TorchDownloadRecord task1 = DownloadObservable.getInstance().findByKey(secret);
          if (task1 != null) {
            updatePackageName(packageName, task1.appPackage, task);
            File file = new File(task1.dirPath + task1.fileName);
            installedNames.addValue(secret, adId);
            if (SizeFormatter.verifyMd5(file, task1.md5)) {
              // With a deep link, the first-time path (flag unset and cacheType 0) sends tracking
              // and then shows a timed notification or installs directly; otherwise the file is
              // just installed.
              if (!TextUtils.isEmpty(task1.dpLink)) {
                if (!SharedPrefsUtils.getBoolean(AndroidUtils.getContext(), task.adModel.getSecret())
                    && task.getRequestInfo().cacheType == 0) {
                  new AdTrackBuilder(task.getDataInfo(), 41, 0, 0).setDownloadSource(task.getRequestInfo().dlSourceFrom).send();
                  new AdTrackBuilder(task.getDataInfo(), 42, 0, 0).setDownloadSource(task.getRequestInfo().dlSourceFrom).send();
                  SharedPrefsUtils.setBoolean(AndroidUtils.getContext(), task.adModel.getSecret());

                  if (TorchConfig.cacheEnabled) {
                    int notifyId = task1.id;
                    InstallListener callback = new InstallStartListener(this, task, task1, file);
                    // The timed notification runs only when the network is available and
                    // notifications are enabled; otherwise the callback is invoked at once.
                    if (NetworkUtil.isNetworkAvailable() && PackageUtil.areNotificationsEnabled()) {
                      NotificationManager notificationManager =
                          (NotificationManager) AndroidUtils.getContext()
                              .getSystemService(Context.NOTIFICATION_SERVICE);
                      DownloadNotification builder = new DownloadNotification(notifyId, appName);
                      notificationManager.notify(builder.getNotificationId(), builder.builder.build());

                      // The timer advances the progress bar and calls the callback when it ends,
                      // about a second later.
                      new NotificationProgressTimer(this, builder, notificationManager, callback).start();
                    } else {
                      callback.onInstallReady();
                    }
                  } else {
                    installer.installFile(task, task1, file, 1);
                    new AdTrackBuilder(task.getDataInfo(), 43, 0, 0).setDownloadSource(task.getRequestInfo().dlSourceFrom).send();
                  }
                } else {
                  installer.installFile(task, task1, file, 1);
                }
                // Both deep-link paths record the package, ad id, download key and record id with
                // the current time.
                UninstallCache.add(new UninstallRecord(task1.appPackage, task.adModel.getId(),
                    task1.downloadKey, task1.id, System.currentTimeMillis()));
                return;
              }
              // Without a deep link, the file is installed with no extra tracking or uninstall
              // record.
              installer.installFile(task, task1, file, 1);
              return;
            }
            ErrorReporter ar = new ErrorReporter(13060012, "MD5校验失败");
            ar.adId = adModel.getToken();
            ar.adSpaceId = task.getRequestInfo().adSpaceId;
            ar.report();
            requestDownload(task, downloadUrl, packageName, appName, deepLinkUrl,
                notificationId);
          }
          return;
        } catch (Exception e) {
          Logger.error(e);
          return;
        }
      // Checks run in order: is the record's package installed, is the ad's package installed, is
      // either blocked. Only when none holds is a download requested.
      case 6: {
        TorchDownloadRecord task1 = DownloadObservable.getInstance().findByKey(secret);
        if (task1 != null && PackageUtil.isInstalled(task1.appPackage)) {
          updatePackageName(packageName, task1.appPackage, task);
          activateApp(adId, task, notificationId);
          TrackerManager.getInstance().report();
          return;
        }
        if (PackageUtil.isInstalled(packageName)) {
          activateApp(adId, task, notificationId);
          TrackerManager.getInstance().report();
          return;
        }
        // && binds tighter than ||, so this reads as (record exists and its package is blocked) or
        // (the ad's package is blocked).
        if (task1 != null && PackageUtil.isBlocked(task1.appPackage) ||
            PackageUtil.isBlocked(packageName)) {
          AndroidUtils.runAsync("应用已被禁止启动");
          return;
        }
        requestDownload(task, downloadUrl, packageName, appName, deepLinkUrl,
            notificationId);
        return;
      }
      default:
        return;
    }
    // Reached by cases 0, 2, 4 and 5; installedNames is updated after the request.
    requestDownload(task, downloadUrl, packageName, appName, deepLinkUrl, notificationId);
    installedNames.addValue(secret, adId);
  }

  /**
   * Writes the new name into the ad info and its bid settings and persists the ad, but only when
   * the current name is empty or different. An empty new name or a null ad does nothing. For
   * example, ('a', 'b') rewrites to 'b', while ('b', 'b') leaves the ad untouched.
   */
  private static void updatePackageName(String packageName, String packageNameIfAdded, BaseAd task) {
    if (TextUtils.isEmpty(packageNameIfAdded) || task == null) return;
    if (TextUtils.isEmpty(packageName) || !packageNameIfAdded.equals(packageName)) {
      task.adModel.getInfo().url = packageNameIfAdded;
      task.getDataInfo().getBidSettings().url = packageNameIfAdded;
      AdCacheStore.update(task);
    }
  }

  /**
   * If CacheFacade holds the id, sends event 61, resets the ad model and removes the id; otherwise
   * loads the ad model and sends event 65. Both events carry the notification id and the cache
   * status.
   */
  private static void activateApp(String adId, BaseAd bean, int notificationId) {
    if (CacheFacade.contains(adId)) {
      Logger.debug("App激活:" + bean.getRequestInfo().adSpaceId + "\n位置:" + bean.getRequestInfo().index);
      new AdTrackBuilder(bean.getDataInfo(), 61, 0, notificationId)
      .setDownloadSource(bean.getRequestInfo().dlSourceFrom)
      .setCacheStatus(bean.getRequestInfo().cacheType)
      .send();
      bean.adModel.reset();
      CacheFacade.remove(adId);
    } else {
      bean.adModel.load();
      new AdTrackBuilder(bean.getDataInfo(), 65, 0, notificationId)
          .setDownloadSource(bean.getRequestInfo().dlSourceFrom)
          .setCacheStatus(bean.getRequestInfo().cacheType)
          .send();
    }
  }

  /**
   * Tracking 41 and the ad model's start happen before the network check, so both occur even when
   * nothing is enqueued.
   */
  private void requestDownload(BaseAd task, String downloadUrl, String packageName, String appName,
      String deepLinkUrl, int notificationId) {
    if (task != null) {
      new AdTrackBuilder(task.getDataInfo(), 41, 0, notificationId)
          .setDownloadSource(task.getRequestInfo().dlSourceFrom)
          .send();
      task.adModel.start();
      if (NetworkUtil.isNetworkAvailable()) {
        AndroidUtils.runAsync("应用开始下载");
        // The URL passes through the ad model's getParam before it is enqueued.
        enqueueDownload(task, task.adModel.getParam(downloadUrl), packageName, appName,
            task.adModel.getSecret(), deepLinkUrl);
      } else {
        AndroidUtils.runAsync("网络未链接");
      }
    }
  }

  /**
   * An empty URL is reported as error 13060008 and no record is created. Otherwise the new record
   * is mapped to its ad and the ad id is added to pendingNames under the secret.
   */
  private synchronized void enqueueDownload(BaseAd task, String downloadUrl, String packageName,
      String appName, String uniqueToken, String deepLinkUrl) {
    if (TextUtils.isEmpty(downloadUrl)) {
      ErrorReporter ar = new ErrorReporter(13060008, "download url empty");
      ar.adSpaceId = task.getRequestInfo().adSpaceId;
      ar.adId = task.adModel.getToken();
      ar.report();
      return;
    }
    TorchDownloadRecord di = DownloadObservable.getInstance()
        .createTask(downloadUrl, task.adModel.getId(), FilePaths.getApkDir(), "", packageName,
            appName, DownloadConfig2.apkDirName, uniqueToken, deepLinkUrl, null);
    // The finished file is checked against the ad's app_md5.
    di.md5 = task.adModel.getInfo().version;

    // Without this mapping, onEvent drops the record's status updates.
    tasksByPackage.put(di.key, task);
    pendingNames.addValue(task.adModel.getSecret(), task.adModel.getId());
    if (di.id != -1 && TorchConfig.cacheEnabled) {
      proxyHandler.trackUrl(di.id, di.url);
    }
  }

  /**
   * Writes the ad's parent to a precache file and adds it to AdCache with cacheType 1, only when
   * that file does not exist yet. For space "S1" and ad id "A9", the file is S1A9.dat. A null ad
   * falls back to backupTasks by key; an empty key, or no ad or parent, does nothing, and an
   * IOException is only printed.
   */
  static void cacheTaskData(DownloadManager2 manager, String key, BaseAd task) {
    if (!TextUtils.isEmpty(key)) {
      if (task == null) {
        ConcurrentHashMap<String, BaseAd> backupTasks = manager.backupTasks;
        if (backupTasks != null) {
          task = backupTasks.get(key);
        }
      }
      AdCache taskCache = AdCache.getInstance();
      if (task == null) {
        return;
      }
      BaseAd copy = task.getParent();
      if (copy != null) {
        try {
          String cacheName = copy.getRequestInfo().adSpaceId + copy.adModel.getId();
          File file = new File(FilePaths.getPrecacheDir() + cacheName + ".dat");
          if (!SizeFormatter.exists(file)) {
            copy.getRequestInfo().cacheType = 1;
            SizeFormatter.writeString(file, copy.getJson().toString());
            taskCache.put(copy);
            new StringBuilder("cache content: ").append(copy.getJson().toString());
            new StringBuilder("cache file: ").append(file.getAbsolutePath());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Relays install stages to the external ApkListener, passing the id set that pendingNames holds
   * under the given key through runOnMainOrExecutor. Every method does nothing while no listener
   * is set.
   */
  public final class ApkCallbackProxy {
    public ApkListener listener;
    DownloadManager2 outer = DownloadManager2.this;

    ApkCallbackProxy() {}

    public final void notifyStarted(String packageName) {
      if (listener != null) {
        Set<String> appSet = outer.pendingNames.getValues(packageName);
        AndroidUtils.runOnMainOrExecutor(new StartCallback(this, appSet));
      }
    }

    public final void notifyProgress(String packageName, final int progress) {
      if (listener != null) {
        Set<String> appSet = outer.pendingNames.getValues(packageName);
        // Calls made on the main looper are dropped; only calls from other threads are forwarded.
        if (Looper.myLooper() == Looper.getMainLooper()) {
          return;
        }
        AndroidUtils.runOnMainOrExecutor(new ProgressCallback(this, appSet, progress));
      }
    }

    public final void notifyPaused(String packageName) {
      if (listener != null) {
        Set<String> appSet = outer.pendingNames.getValues(packageName);
        // The set is read before the key is removed, so the callback still receives the ids.
        outer.pendingNames.removeKey(packageName);
        AndroidUtils.runOnMainOrExecutor(new PausedCallback(this, appSet));
      }
    }

    public final void notifyFailed(String packageName) {
      if (listener != null) {
        Set<String> appSet = outer.pendingNames.getValues(packageName);
        outer.pendingNames.removeKey(packageName);
        // Failure and cancel also clear installedNames; pause leaves it intact.
        outer.installedNames.removeKey(packageName);
        // The failed set is kept under the same key after pendingNames drops it.
        outer.pendingNameMap.put(packageName, appSet);
        AndroidUtils.runOnMainOrExecutor(new ErrorCallback(this, appSet));
      }
    }

    public final void notifyCanceled(String packageName) {
      if (listener != null) {
        Set<String> appSet = outer.pendingNames.getValues(packageName);
        outer.pendingNames.removeKey(packageName);
        outer.installedNames.removeKey(packageName);
        AndroidUtils.runOnMainOrExecutor(new PendingCallback(this, appSet));
      }
    }

    public final void notifyInstalled(String packageName) {
      if (listener != null) {
        Set<String> appSet = outer.pendingNames.getValues(packageName);
        AndroidUtils.runOnMainOrExecutor(new DownloadFinishedCallback(this, appSet));
      }
    }

    public final void notifyInstalling(String packageName) {
      if (listener != null) {
        Set<String> appSet = outer.pendingNames.getValues(packageName);
        AndroidUtils.runOnMainOrExecutor(new InstallingCallback(this, appSet));
      }
    }
  }
}
