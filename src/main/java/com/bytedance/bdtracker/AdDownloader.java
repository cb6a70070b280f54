/*
 * Downloads ad APKs through either Android's DownloadManager or a built-in downloader backed by
 * DownloadDbHelper, keeps one AdAppInfoDao record per download id, and drives install prompts.
 * startDownload resolves the link on a worker thread, then on the main thread enqueues the
 * download and stores the record. DownloadCompleteReceiver is registered once by the lazily built
 * singleton. When a download finishes, it reads the result, renames the file after the dsp id and
 * package name, updates the record and opens the installer. checkAppStatus sweeps every record to
 * catch missed completions, drop failed or obsolete entries and re-prompt installs through
 * processInstall. Throughout, downloadMethod 1 means the system downloader and 2 means the
 * built-in one.
 */
package com.bytedance.bdtracker;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDownloader {
    /**
     * Volatile so the double-checked locking in ensureInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AdDownloader instance;
    /**
     * Maps a download URL to the package name read from its finished APK. It is written only by
     * the receiver, and the first name stored for a URL is kept.
     */
    public static Map<String,String> packageNames = new HashMap();
    private DownloadCompleteReceiver receiver;
    /**
     * Read by startDownload on every call. With false, each download goes to DownloadDbHelper
     * rather than the system DownloadManager.
     */
    private boolean useSystemDownloader = false;
    /**
     * Evaluated during construction, so DspAdManager must already hold a context before the first
     * ensureInstance call.
     */
    private DownloadManager downloadManager = ((DownloadManager) DspAdManager.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE));

    final class DownloadCompleteReceiver extends BroadcastReceiver {
        private DownloadCompleteReceiver() {
        }

        /**
         * Handles only DOWNLOAD_COMPLETE. It resolves the finished task and the matching stored
         * record, then either cleans up a bad APK or renames, updates and installs a good one.
         */
        public final void onReceive(Context context, Intent intent) {
            DspLog.error("DSP", "<DSP下载> 下载完成广播: " + "android.intent.action.DOWNLOAD_COMPLETE");
            String action = intent.getAction();
            if ("android.intent.action.DOWNLOAD_COMPLETE".equals(action)) {
                // The -1 default plus the check below means a broadcast without a usable id is
                // ignored.
                long downloadId = intent.getLongExtra("extra_download_id", -1);
                if (downloadId > 0) {
                    // The built-in downloader marks its broadcasts with this flag. A missing flag
                    // means the id belongs to the system DownloadManager, hence the negated value
                    // passed to queryRecord.
                    boolean builtInDownload = intent.getBooleanExtra("extra_app_download_flag", false);
                    DownloadRecord record = AdDownloader.this.queryRecord(downloadId, !builtInDownload);
                    AdSlotConfig queryConfig = new AdSlotConfig();
                    queryConfig.downloadId = downloadId;
                    // Uses the same 1/2 encoding that startDownload stored, so the lookup only
                    // matches records created by the same downloader.
                    queryConfig.downloadMethod = builtInDownload ? 2 : 1;
                    List<AdSlotConfig> queryAppInfos = AdAppInfoDao.getInstance().queryAppInfos(queryConfig);
                    AdSlotConfig adSlotConfig = null;
                    if (!(queryAppInfos == null || queryAppInfos.isEmpty())) {
                        // Only the first matching record is used. If there is none, the broadcast
                        // is dropped without touching the file.
                        adSlotConfig = queryAppInfos.get(0);
                    }
                    if (adSlotConfig != null) {
                        // An empty result means the task or its file is missing, or the file is
                        // not a readable APK.
                        String apkPackageName = AppPackageUtils.getApkPackageName(context, record != null ? record.localPath : null);
                        if(!AdDownloader.packageNames.containsKey(adSlotConfig.downloadUrl)){
                            AdDownloader.packageNames.put(adSlotConfig.downloadUrl,apkPackageName);
                        }
                        // Failure path: it reports the failure, deletes the stored record and the
                        // file, and removes the download task so nothing is retried.
                        if (TextUtils.isEmpty(apkPackageName)) {
                            DspStatistics.reportDownloadFail(context, adSlotConfig.getDetails());
                            AdAppInfoDao.getInstance().deleteAppInfo(adSlotConfig.id);
                            if (record != null) {
                                StreamUtil.deleteFile(record.localPath);
                                // Status 8 is DownloadManager.STATUS_SUCCESSFUL.
                                DspLog.logMessage("<DSP下载>下载Apk文件失败, " + (builtInDownload ? "自带下载" : "系统下载") + ", 下载的应用包名::->" + apkPackageName + ", 下载状态:" + (record.status == 8 ? "成功" : "失败[" + record.status + "]") + ", 下载链接:" + record.uri + ", 本地路径:" + record.localPath);
                            } else {
                                DspLog.logMessage("<DSP下载>下载Apk文件失败, " + (builtInDownload ? "自带下载" : "系统下载") + ", 通过下载Id[" + downloadId + "]获取下载任务对象为空.");
                            }
                            AdDownloader.cancelDownload(downloadId, !builtInDownload);
                            return;
                        }
                        adSlotConfig.packageName = apkPackageName;
                        // The system path saves the file under String.valueOf(url.hashCode()).
                        // That segment is swapped for the hash of dspId + "_" + packageName, so
                        // /cache/H1 becomes /cache/H2. If the path does not contain H1, replace
                        // leaves it unchanged and no rename happens.
                        String newApkPath = record.localPath.replace(String.valueOf(record.uri.hashCode()), String.valueOf((adSlotConfig.dspId + "_" + adSlotConfig.packageName).hashCode()));
                        if (!record.localPath.equals(newApkPath)) {
                            // Deletes any earlier copy at the target name first, so the rename
                            // does not collide with a previous download of the same package.
                            StreamUtil.deleteFile(newApkPath);
                            StreamUtil.renameFile(record.localPath, newApkPath);
                        }
                        // A fresh object carrying only the record id and the fields that change on
                        // completion.
                        AdSlotConfig updatedConfig = new AdSlotConfig();
                        updatedConfig.id = adSlotConfig.id;
                        updatedConfig.downloadId = downloadId;
                        updatedConfig.packageName = apkPackageName;
                        updatedConfig.apkFileDir = newApkPath;
                        // This MD5 is later compared with the installed app's digest in
                        // processInstall to decide whether the install happened.
                        updatedConfig.apkFileMd5 = StreamUtil.getFileMd5(newApkPath);
                        updatedConfig.downloadCompleteTime = System.currentTimeMillis();
                        // Resetting the prompt count and timing it from completion gives this APK
                        // a new budget of prompts, each at least four hours apart, in
                        // checkAppStatus.
                        updatedConfig.showInstallCount = 0;
                        updatedConfig.showInstallTime = updatedConfig.downloadCompleteTime;
                        AdAppInfoDao.getInstance().updateAppInfo(updatedConfig);
                        AdAppInfoDao.getInstance().deleteStaleAppInfo(adSlotConfig.dspId, apkPackageName, downloadId);
                        DspStatistics.reportDownloadSuccess(context, adSlotConfig.getDetails());
                        DspStatistics.reportInstallStart(context, adSlotConfig.getDetails(), true);
                        // The record is kept even if the installer cannot start. Later sweeps of
                        // checkAppStatus re-prompt through processInstall.
                        if (!AppPackageUtils.installApk(context, newApkPath)) {
                            DspStatistics.reportInstallFail(DspAdManager.getInstance().getContext(), adSlotConfig.getDetails());
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action);
        }
    }

    /**
     * One row read from either the DownloadManager cursor or the built-in download table.
     */
    public final class DownloadRecord {
        public String id;
        public String uri;
        public String localPath;
        public int status;

        public DownloadRecord() {
        }
    }

    /**
     * Registers the receiver on the SDK's context for the life of the singleton and prepares the
     * built-in download database before any download can be queued.
     */
    private AdDownloader() {
        this.receiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        intentFilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        DspAdManager.getInstance().getContext().registerReceiver(this.receiver, intentFilter);
        DownloadDbHelper.init(DspAdManager.getInstance().getContext());
    }

    /**
     * Double-checked locking: the unsynchronized test keeps later calls cheap, and the test inside
     * the lock stops two threads from each building an instance.
     */
    private static void ensureInstance() {
        if (instance == null) {
            synchronized (AdDownloader.class) {
                if (instance == null) {
                    instance = new AdDownloader();
                }
            }
        }
    }
    public static void init() {
        ensureInstance();
    }

    /**
     * Entry point for a click on a download ad. The link is resolved off the main thread, and then
     * queueing, bookkeeping and reporting happen on the main thread.
     */
    public static void startDownload(final Context context, final String url, final AdInfo adInfo) {
        ensureInstance();
        ThreadManager.execute(new Runnable() {
            public void run() {
                // Following redirects needs network I/O, so it runs on the ThreadManager worker
                // instead of the caller's thread.
                final String realUrl = HttpHelper.resolveRedirect(context, url);
                ThreadManager.runOnMainThread(new Runnable() {
                    public void run() {
                        try {
                            DspLog.error("DSP", "显示Toast[" + context + "], 内容::->开始下载, 请稍后...");
                            if (context != null && !TextUtils.isEmpty("开始下载, 请稍后...")) {
                                Toast.makeText(context, "开始下载, 请稍后...", Toast.LENGTH_SHORT).show();
                            }
                            boolean systemDownload = instance.useSystemDownloader;
                            // Falls back to the original url when redirect resolution returns
                            // nothing. A null adInfo gives an empty title, which enqueueDownload
                            // replaces with defaults on the system path.
                            long downloadId = AdDownloader.enqueueDownload(instance, context, systemDownload, adInfo != null ? adInfo.title : "", TextUtils.isEmpty(realUrl) ? url : realUrl);
                            DspLog.info("DSP", "<DSP下载>点击的广告成功, 将下载链接[原始:" + url + ", 真实:" + realUrl + "]添加到" + (systemDownload ? "系统" : "自带") + "下载任务中, 下载任务Id::->" + downloadId + ".");
                            // Without adInfo the download still runs, but no record is stored, so
                            // the receiver later finds nothing and skips the install.
                            if (adInfo == null) {
                                return;
                            } if (downloadId > 0) {
                                AdSlotConfig adSlotConfig = null;
                                // The clicked flag keeps repeat clicks on the same ad from sending
                                // the DOWN event twice. The record below is still written for the
                                // new download id.
                                if (adInfo.clicked) {
                                    DspLog.error("DSP_STATISTICS", "<DSP统计>已经点击过了,不在上传下载节点事件");
                                } else {
                                    adInfo.clicked = true;
                                    if (adInfo == null) {
                                        DspLog.error("DSP_STATISTICS", "<DSP统计>添加统计节点[DOWN, 开始下载]失败, 广告信息对象为空.");
                                    } else {
                                        DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[DOWN, 开始下载], 广告信息::->" + DspStatistics.describeAd(adInfo));
                                        adInfo.createdTime = System.currentTimeMillis();
                                        // A per-dsp handler may rewrite the start-download
                                        // tracking URLs before they are sent. Without one, the raw
                                        // list is sent.
                                        AdLoader3 dspHandler = DspAdManager.createDspHandler(adInfo.getDspId());
                                        DspStatistics.reportUrls(context, dspHandler != null ? dspHandler.processUrls(adInfo, adInfo.eventStartDownloadUrls) : adInfo.eventStartDownloadUrls);
                                        DspStatistics.report("DOWN", adInfo);
                                    }
                                }
                                if (adInfo != null) {
                                    adSlotConfig = new AdSlotConfig();
                                    adSlotConfig.dspId = adInfo.getDspId();
                                    adSlotConfig.packageName = adInfo.packageName;
                                    adSlotConfig.downloadUrl = adInfo.downloadUrl;
                                    // Stores the ad serialized as JSON with the record.
                                    adSlotConfig.extInfo = StringUtils.toJsonString(AdInfo.toJsonSimple(adInfo));
                                    // Zero marks the download as not yet completed and not
                                    // installed. checkAppStatus tests both fields for > 0.
                                    adSlotConfig.downloadCompleteTime = 0;
                                    adSlotConfig.installTime = 0;
                                }
                                if (adSlotConfig != null) {
                                    // 1: system DownloadManager, 2: built-in downloader
                                    adSlotConfig.downloadMethod = systemDownload ? 1 : 2;
                                }
                                // Stored under the new download id, which the receiver and
                                // checkAppStatus both use to find the record.
                                AdAppInfoDao.getInstance().replaceAppInfo(downloadId, adSlotConfig);
                            } else {
                                // enqueueDownload returned -1, or another non-positive id, so only
                                // a download failure is reported and no record is kept.
                                DspLog.logMessage("<DSP下载>添加下载到下载任务列表失败, 下载ID:" + downloadId + ", 下载链接:" + adInfo.downloadUrl);
                                DspStatistics.reportDownloadFail(context, adInfo);
                            }
                        } catch (Throwable e) {
                            DspLog.logError("<DSP下载>点击下载广告应用异常, 下载链接[" + url + "].", e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the task from whichever downloader owns it. Any exception is logged and swallowed,
     * so callers in loops keep going.
     */
    public static void cancelDownload(long downloadId, boolean systemDownload) {
        try {
            ensureInstance();
            if (systemDownload) {
                if (instance.downloadManager != null) {
                    instance.downloadManager.remove(downloadId);
                }
            } else {
                DownloadDbHelper.deleteRecord(DspAdManager.getInstance().getContext(), downloadId);
            }
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        }
    }

    /**
     * Reads the first row for the id and returns null when the cursor is null or empty. On an
     * Exception while reading columns, the partly filled record is returned.
     */
    private DownloadRecord queryRecord(long downloadId, boolean systemDownload) {
        Cursor query;
        if (systemDownload) {
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            downloadQuery.setFilterById(new long[]{downloadId});
            query = this.downloadManager.query(downloadQuery);
        } else {
            // The built-in table keeps the file path in down_cache_path, whereas DownloadManager
            // exposes it as local_uri.
            query = DownloadDbHelper.queryCursor(DspAdManager.getInstance().getContext(), new String[]{"_id", "uri", "down_cache_path", "status"}, " _id = ?", new String[]{String.valueOf(downloadId)});
        }
        DownloadRecord downloadRecord = null;
        if (query != null) {
            if (query.moveToNext()) {
                try {
                    downloadRecord = new DownloadRecord();
                    downloadRecord.id = query.getString(query.getColumnIndex("_id"));
                    downloadRecord.uri = query.getString(query.getColumnIndex("uri"));
                    String localPath = query.getString(query.getColumnIndex(systemDownload ? "local_uri" : "down_cache_path"));
                    downloadRecord.localPath = localPath;
                    if (!TextUtils.isEmpty(localPath) && downloadRecord.localPath.indexOf("file://") >= 0) {
                        downloadRecord.localPath = downloadRecord.localPath.replace("file://", "");
                    }
                    downloadRecord.status = query.getInt(query.getColumnIndex("status"));
                } catch (Exception e) {
                    DspLog.logStackTrace(e);
                } catch (Throwable th) {
                    // Any other Throwable closes the cursor before being rethrown, so the cursor
                    // is never left open.
                    if (query != null) {
                        query.close();
                    }
                    throw th;
                }
            }
            if (query != null) {
                query.close();
            }
        }
        return downloadRecord;
    }

    /**
     * Sweeps every stored record on the single-thread executor, and only when the network is up.
     */
    public static void checkAppStatus() {
        ensureInstance();
        if (!NetworkUtils.isNetworkAvailable(DspAdManager.getInstance().getContext())) {
            return;
        }
        ThreadManager.postSingleAsync(new Runnable() {

            public void run() {
                // A null filter is passed to fetch every record.
                List<AdSlotConfig> queryAppInfos = AdAppInfoDao.getInstance().queryAppInfos((AdSlotConfig) null);
                if (queryAppInfos != null && !queryAppInfos.isEmpty()) {
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Ids of records to drop are collected and deleted in one call after the
                        // loop, so the list being iterated is never changed.
                        List<Integer> arrayList = new ArrayList<>();
                        for (AdSlotConfig adSlotConfig : queryAppInfos) {
                            if (adSlotConfig == null) {
                            } else if (TextUtils.isEmpty(adSlotConfig.downloadUrl) || adSlotConfig.downloadId <= 0) {
                                arrayList.add(Integer.valueOf(adSlotConfig.id));
                                DspLog.logMessage("<DSP下载>广告应用信息DB中的应用下载链接[" + adSlotConfig.downloadUrl + "]或下载ID[" + adSlotConfig.downloadId + "]为空.");
                            } else if (adSlotConfig.installTime > 0 ) {
                                AdDownloader.cancelDownload(adSlotConfig.downloadId, adSlotConfig.downloadMethod != 2);
                                StreamUtil.deleteFile(adSlotConfig.apkFileDir);
                                if (!AppPackageUtils.isInstalled(DspAdManager.getInstance().getContext(), adSlotConfig.packageName)) {
                                    arrayList.add(Integer.valueOf(adSlotConfig.id));
                                }
                            } else {
                                boolean justDownloaded = false;
                                // Here only method 1 is treated as a system download, whereas
                                // cancelDownload treats anything other than 2 as one.
                                DownloadRecord record = instance.queryRecord(adSlotConfig.downloadId, adSlotConfig.downloadMethod == 1);
                                // Fills a missing package name from the APK on disk, using the
                                // task's path when no path is stored yet.
                                if (TextUtils.isEmpty(adSlotConfig.packageName)) {
                                    if (TextUtils.isEmpty(adSlotConfig.apkFileDir)) {
                                        adSlotConfig.apkFileDir = record != null ? record.localPath : null;
                                    }
                                    adSlotConfig.packageName = AppPackageUtils.getApkPackageName(DspAdManager.getInstance().getContext(), adSlotConfig.apkFileDir);
                                }
                                if (record != null && record.status == DownloadManager.STATUS_SUCCESSFUL) {
                                    // The rename only runs when the whole stored path equals the
                                    // URL hash.
                                    if (!TextUtils.isEmpty(record.localPath) && !TextUtils.isEmpty(record.uri) && record.localPath.equals(String.valueOf(record.uri.hashCode()))) {
                                        String newApkPath = record.localPath.replace(String.valueOf(record.uri.hashCode()), String.valueOf((adSlotConfig.dspId + "_" + adSlotConfig.packageName).hashCode()));
                                        if (!record.localPath.equals(newApkPath)) {
                                            StreamUtil.deleteFile(newApkPath);
                                            StreamUtil.renameFile(record.localPath, newApkPath);
                                            adSlotConfig.apkFileDir = newApkPath;
                                        }
                                    }
                                    // A non-positive completion time means the receiver never
                                    // handled this download. This catches up once, saving the
                                    // time, MD5 and path and reporting success.
                                    if (adSlotConfig.downloadCompleteTime <= 0) {
                                        AdSlotConfig updatedConfig = new AdSlotConfig();
                                        updatedConfig.id = adSlotConfig.id;
                                        updatedConfig.packageName = adSlotConfig.packageName;
                                        updatedConfig.downloadUrl = adSlotConfig.downloadUrl;
                                        updatedConfig.downloadCompleteTime = currentTimeMillis;
                                        if (!TextUtils.isEmpty(adSlotConfig.apkFileDir)) {
                                            updatedConfig.apkFileDir = adSlotConfig.apkFileDir;
                                            updatedConfig.apkFileMd5 = StreamUtil.getFileMd5(adSlotConfig.apkFileDir);
                                        }
                                        AdAppInfoDao.getInstance().updateAppInfo(updatedConfig);
                                        // Mirrors the saved values onto the in-memory record so
                                        // processInstall below sees the completed state in the
                                        // same pass.
                                        adSlotConfig.downloadCompleteTime = currentTimeMillis;
                                        adSlotConfig.apkFileMd5 = updatedConfig.apkFileMd5;
                                        DspStatistics.reportDownloadSuccess(DspAdManager.getInstance().getContext(), adSlotConfig.getDetails());
                                        justDownloaded = true;
                                    }
                                } else if (record != null && record.status == DownloadManager.STATUS_FAILED) {
                                    arrayList.add(Integer.valueOf(adSlotConfig.id));
                                    AdDownloader.cancelDownload(adSlotConfig.downloadId, adSlotConfig.downloadMethod != 2);
                                    StreamUtil.deleteFile(adSlotConfig.apkFileDir);
                                    DspStatistics.reportDownloadFail(DspAdManager.getInstance().getContext(), adSlotConfig.getDetails());
                                    continue;
                                }
                                // Runs only for completed downloads. processInstall returning true
                                // means the record should be deleted.
                                if (adSlotConfig.downloadCompleteTime > 0 && AdDownloader.processInstall(DspAdManager.getInstance().getContext(), adSlotConfig, justDownloaded)) {
                                    arrayList.add(Integer.valueOf(adSlotConfig.id));
                                }
                            }
                        }
                        if (!arrayList.isEmpty()) {
                            AdAppInfoDao.getInstance().deleteAppInfos(arrayList);
                        }
                    } catch (Throwable e) {
                        DspLog.logError("<DSP下载>检查应用状态异常.", e);
                    }
                }
            }
        });
    }

    /**
     * Returns true when the record should be deleted and false to keep it for a later sweep.
     * Prompts are spaced at least four hours apart (14400000 ms) and capped at five.
     */
    private static boolean processInstall(Context context, AdSlotConfig adSlotConfig, boolean justDownloaded) {
        AdInfo details = adSlotConfig != null ? adSlotConfig.getDetails() : null;
        // Without ad details or an APK path nothing can be installed, so the record is dropped.
        if (details == null || TextUtils.isEmpty(adSlotConfig.apkFileDir)) {
            DspLog.error("DSP", "<DSP轮询>安装广告应用流程, 广告信息[" + adSlotConfig + "]对象或Apk目录[" + (adSlotConfig != null ? adSlotConfig.apkFileDir : null) + "]为空.");
            return true;
        } else if (!TimeUtils.isIntervalElapsed(adSlotConfig.showInstallTime, 14400000L)) {
            DspLog.error("DSP_DOWNLOAD", "<DSP轮询>安装广告应用流程, 未达到安装提醒时间间隔, 当前时间:" + TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "-----上次安装提醒时间[" + adSlotConfig.showInstallTime + "]:" + TimeUtils.formatTime(adSlotConfig.showInstallTime, "yyyy-MM-dd HH:mm:ss"));
            return false;
        } else {
            try {
                String apkDigest = AppPackageUtils.getApkDigest(context, adSlotConfig.packageName);
                // An empty digest, or one that differs from the downloaded file's MD5, is treated
                // as not installed.
                if (TextUtils.isEmpty(apkDigest) || !apkDigest.equals(adSlotConfig.apkFileMd5)) {
                    // Counts 0 to 4 get a prompt and the stored count rises by one. For example,
                    // count 4 prompts and stores 5. The next sweep, at least four hours later,
                    // falls through to the give-up branch.
                    if (adSlotConfig.showInstallCount < 5) {
                        String apkPackageName = AppPackageUtils.getApkPackageName(context, adSlotConfig.apkFileDir);
                        // An unreadable APK is deleted, and the record is dropped below.
                        if (!TextUtils.isEmpty(apkPackageName)) {
                            if (TextUtils.isEmpty(details.packageName)) {
                                details.packageName = apkPackageName;
                            }
                            boolean installFailed = !AppPackageUtils.installApk(context, adSlotConfig.apkFileDir);
                            AdSlotConfig remindUpdate = new AdSlotConfig();
                            remindUpdate.id = adSlotConfig.id;
                            // The count and time are saved whether or not the installer started,
                            // so failed attempts also use up the five prompts.
                            remindUpdate.showInstallCount = adSlotConfig.showInstallCount + 1;
                            remindUpdate.showInstallTime = System.currentTimeMillis();
                            AdAppInfoDao.getInstance().updateAppInfo(remindUpdate);
                            DspStatistics.reportInstallStart(context, details, justDownloaded);
                            if (installFailed) {
                                DspStatistics.reportInstallFail(context, details);
                            }
                            return false;
                        }
                        StreamUtil.deleteFile(adSlotConfig.apkFileDir);
                        DspLog.error("DSP", "<DSP轮询>安装广告应用流程, Apk包不完整[" + adSlotConfig.apkFileDir + "], 广告信息::->" + details.toString());
                        return true;
                    }
                    // Prompt limit reached: it deletes the APK, reports FAIL and drops the record.
                    StreamUtil.deleteFile(adSlotConfig.apkFileDir);
                    if (details == null) {
                        DspLog.error("DSP_STATISTICS","<DSP统计>添加统计节点[FAIL, 忽略安装]失败, 广告信息对象为空.");
                    } else {
                        DspLog.info("DSP_STATISTICS","<DSP统计>添加统计节点[FAIL, 忽略安装], 广告信息::->" + DspStatistics.describeAd(details));
                        DspStatistics.report("FAIL", details);
                    }
                    DspLog.warn("DSP", "<DSP轮询>安装广告应用流程, 安装提醒次数[" + adSlotConfig.showInstallCount + "]已经超过指定次数[5], 广告信息::->" + details.toString());
                    return true;
                }
                // Matching digest means the app is installed. The install time and success report
                // are written only once, and the record is kept so the installed branch of
                // checkAppStatus handles it later.
                if (adSlotConfig.installTime <= 0) {
                    AdSlotConfig installedUpdate = new AdSlotConfig();
                    installedUpdate.id = adSlotConfig.id;
                    installedUpdate.installTime = System.currentTimeMillis();
                    AdAppInfoDao.getInstance().updateAppInfo(installedUpdate);
                    DspStatistics.reportInstallSuccess(context, details);
                }
                StreamUtil.deleteFile(adSlotConfig.apkFileDir);
                DspLog.error("DSP", "<DSP轮询>安装广告应用流程, 应用已经安装, Apk文件MD5值[" + apkDigest + "], 广告信息::->" + details.toString());
                return false;
            } catch (Throwable e) {
                DspLog.errorWithThrowable("DSP", "<DSP轮询>安装广告应用异常.", e);
                return false;
            }
        }
    }

    public static long getRetentionMillis() {
        // 259200000 ms is three days.
        return 259200000;
    }

    /**
     * Returns the new download id, or -1 when the URL, or on the system path the cache directory,
     * is empty.
     */
    private static long enqueueDownload(AdDownloader adDownloader, Context context, boolean systemDownload, String title, String url) {
        String label = title;
        if (TextUtils.isEmpty(url)) {
            DspLog.error("DSP_DOWNLOAD", "<DSP下载>下载Apk文件失败, 下载链接为空.");
            return -1;
        }
        // The cache directory is created up front because both downloaders write into it.
        String apkCacheDir = StreamUtil.getApkCacheDir(DspAdManager.getInstance().getContext());
        if (!TextUtils.isEmpty(apkCacheDir)) {
            StreamUtil.createDirectory(apkCacheDir);
        }
        if (systemDownload) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(apkCacheDir)) {
                DspLog.error("DSP_DOWNLOAD", "<DSP下载>添加下载任务失败, 系统下载, 下载链接[" + url + "]或文件缓存目录[" + apkCacheDir + "]为空.");
                return -1;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // With no title, the notification shows "下载" as its title and "文件正在下载中..." as its
            // description. With title "Game", it shows "Game" and "Game正在下载中...".
            if (TextUtils.isEmpty(title)) {
                label = "下载";
            }
            request.setTitle(label);
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(title)) {
                label = "文件";
            }
            sb.append(label);
            sb.append("正在下载中...");
            request.setDescription(sb.toString());
            request.setAllowedOverRoaming(false);
            // Strips the external-storage root so the cache directory becomes the relative public
            // directory DownloadManager expects. The file is named after url.hashCode(), which the
            // receiver later renames.
            request.setDestinationInExternalPublicDir(apkCacheDir.replace(PathUtils.getExternalRoot(), ""), String.valueOf(url.hashCode()));
            return adDownloader.downloadManager.enqueue(request);
        }
        // Built-in path: the title is passed unchanged and the id comes from the inserted row.
        return DownloadDbHelper.insertDownload(context, title, url, "application/vnd.android.package-archive", apkCacheDir);
    }
}
