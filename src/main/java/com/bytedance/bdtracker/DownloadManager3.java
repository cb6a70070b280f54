/*
 * Keeps one process-wide manager that mirrors download rows from the database in an in-memory map
 * and drives them from a background update thread. Static entry points add, resume, remove or
 * query rows and then call updateDownloads, which sets the updating flag and starts an
 * UpdateThread when none is running and the network is available. Each thread pass reads every
 * row, deletes rows over their total traffic or retention limit, skips rows over today's traffic
 * cap, merges the rest into the map and starts them, then drops cached entries whose rows are gone
 * and applies the download policy. When no further update is requested, the thread exits and, if a
 * row is waiting, sets a wakeup alarm.
 */
package com.bytedance.bdtracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.android.sdk.ad.dsp.framework.downloads.DownloadReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DownloadManager3 {
    private Context context;
    /**
     * The running update thread, or null when none is running. It is read and written only while
     * holding this instance's monitor, which startUpdate and UpdateThread.run both lock.
     */
    private UpdateThread updateThread;
    /**
     * Set by startUpdate and cleared at the top of each thread pass. A request that arrives during
     * a pass therefore forces one more pass instead of starting a second thread.
     */
    private boolean updating;
    private DownloadSystem downloadStorage;
    private DownloadPolicy downloadPolicy;
    private DownloadReceiver networkReceiver;
    /**
     * Cached DownloadInfo objects keyed by row id. Writers lock the map itself, and updateDownload
     * refreshes an entry in place, so the same object stays in the map across passes.
     */
    private Map<Long, DownloadInfo> downloadMap;
    private static DownloadManager3 sInstance = null;
    /**
     * Order matters: restoreTaskIds uses downloadStorage, so storage must exist first, and the map
     * must be created before loadDownloadsFromDb locks and fills it. If registering the receiver
     * fails, the error is logged and the instance is still built.
     */
    private DownloadManager3(Context context){
        this.context = context;
        this.downloadStorage = new AndroidDownloadSystem(this.context);
        this.downloadPolicy = new DownloadPolicy(this.context, this.downloadStorage);
        restoreTaskIds();
        downloadMap = new HashMap<>();
        loadDownloadsFromDb();
        try {
            networkReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("android.intent.action.DOWNLOAD_WAKEUP");
            filter.addAction("android.intent.action.DOWNLOAD_OPEN");
            filter.addAction("android.intent.action.DOWNLOAD_LIST");
            filter.addAction("android.intent.action.DOWNLOAD_HIDE");
            this.context.registerReceiver(networkReceiver, filter);
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        }

    }
    /**
     * Double-checked creation: the unlocked test skips locking once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building one.
     * Only the first caller's context is kept.
     */
    private static void initInstance(Context context) {
        if(sInstance == null) {
            synchronized (DownloadManager3.class) {
                if(sInstance == null) {
                    sInstance = new DownloadManager3(context);
                }
            }
        }
    }
    public static void init(Context context) {
        initInstance(context);
    }
    /**
     * Returns null for an empty url or an empty url key. Otherwise it looks up the row by that key
     * and attaches the shared download system to any result, as loadDownloadsFromDb does for
     * cached items.
     */
    public static DownloadInfo getDownloadByUrl(Context context, String url){
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        initInstance(context);
        DownloadSystem downloadStorage = sInstance.downloadStorage;
        String urlKey = StringUtils.getUrlKey(Uri.parse(url));
        if (TextUtils.isEmpty(urlKey)) {
            return null;
        }
        DownloadInfo downloadInfo = DownloadDatabase.queryByUri(context, urlKey);
        if( downloadInfo != null) {
            downloadInfo.downloadSystem = downloadStorage;
        }
        return downloadInfo;
    }
    public static int getRunningTaskCount(Context context) {
        initInstance(context);
        // The values are copied under the map lock, so counting cannot collide with the update
        // thread adding or removing entries.
        synchronized (sInstance.downloadMap) {
            List<DownloadInfo> list = new ArrayList(sInstance.downloadMap.values());
            if (list.isEmpty()) {
                return 0;
            } else {
                int nRet = 0;
                for (DownloadInfo item : list) {
                    // 192: running
                    if (item.status == 192) {
                        nRet++;
                    }
                }
                DspLog.debug("DSP_DOWNLOAD", "DownloadListManager.getRunningTaskCount(" + nRet + ")");
                return nRet;
            }
        }
    }
    /**
     * Returns the new row id, or -1 when the insert or the update trigger throws; the exception is
     * logged, not rethrown. A successful insert is picked up by the next thread pass, which starts
     * the download.
     */
    public static long addDownload(Context context, DownloadRequest request) {
        long insertResult = -1;
        try {
            insertResult = DownloadDatabase.insertDownload(context, request);
            updateDownloads(context);
            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>添加下载任务[" + request.uri + "]成功, 下载任务Id[" + insertResult + "].");
        } catch (Throwable e) {
            DspLog.errorWithThrowable("DSP_DOWNLOAD", "<DSP下载>添加下载任务[" + request.uri + "]异常.", e);
        }
        return insertResult;
    }
    public static int removeDownloads(Context context, long... ids) {
        return DownloadDatabase.deleteByIds(context, ids);
    }
    /**
     * Only rows whose statusToErrorCode is 4 or 16 are reset; any other row is logged and left
     * alone. The reset writes status 190 and control 0 to the chosen ids and then triggers an
     * update pass. Any exception is logged, so callers get no failure signal.
     */
    public static void resumeDownloads(Context context, long... ids) {
        try {
            List<DownloadInfo> downloadInfoList = DownloadDatabase.queryByIds(context, ids);
            if (null != downloadInfoList && !downloadInfoList.isEmpty()) {
                List<Long> ids2 = new ArrayList();
                for (DownloadInfo downloadInfo : downloadInfoList) {
                    if (downloadInfo != null) {
                        int statusError = DownloadInfo.statusToErrorCode(downloadInfo.status);
                        if (statusError == 4 || statusError == 16) {
                            ids2.add(downloadInfo.id);
                        } else {
                            DspLog.error("DSP_DOWNLOAD", "Cann only resume a paused download: " + downloadInfo.id);
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("status", 190);
                values.put("control", 0);
                DownloadDatabase.updateByIds(context, values, ids2);
                updateDownloads(context);
            }
        } catch (Throwable ex) {
            DspLog.errorWithThrowable("DSP_DOWNLOAD", "DownloadManger.resumeDownload(error, " + ex.getMessage() + ")", ex);
        }
    }
    public static int removeDownload(Context context, long id) {
        return DownloadDatabase.queryStatus(context, id);
    }
    /**
     * Runs once at construction and cancels the notification for every row id in the database,
     * whatever the row's status. A missing cursor makes it a no-op, and the cursor is closed even
     * when reading fails.
     */
    private void restoreTaskIds() {
        Cursor cursor = DownloadDatabase.queryAll(this.context);
        if (null == cursor) {
            return;
        }

        try {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long id = cursor.getLong(columnIndex);
                this.downloadStorage.cancelNotification(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }
    /**
     * Rebuilds the cache from scratch under the map lock. Rows that readDownloadInfo returns as
     * null are skipped. A read error keeps the rows loaded so far, and the cursor is still closed.
     */
    private void loadDownloadsFromDb() {
        synchronized (this.downloadMap) {
            this.downloadMap.clear();
            Cursor cursor = DownloadDatabase.queryAll(this.context);
            if (null != cursor) {
                try {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        DownloadInfo downloadItem = DownloadDatabase.readDownloadInfo(cursor);
                        if (null != downloadItem) {
                            downloadItem.downloadSystem = this.downloadStorage;
                            this.downloadMap.put(downloadItem.id, downloadItem);
                        }
                        cursor.moveToNext();
                    }
                } catch (Throwable e) {
                    DspLog.logStackTrace(e);
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        }
    }
    public static void updateDownloads(Context context) {
        startUpdate(context, false);
    }
    /**
     * networkSwitch only takes effect when a new thread is created. If a thread is already
     * running, the call just sets updating, so that thread makes one more pass with its own flag.
     * With no network, no thread starts and the request waits for the next call.
     */
    public static void startUpdate(Context context, boolean networkSwitch) {
        initInstance(context);
        synchronized (sInstance) {
            sInstance.updating = true;
            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>updateFromProvider::->当前类[" + sInstance + ", " + sInstance.updateThread + "]");
            if (null == sInstance.updateThread) {
                if (NetUtils.isNetworkAvailable(sInstance.downloadStorage)) {
                    sInstance.updateThread = sInstance.new UpdateThread(sInstance.context, networkSwitch);
                    sInstance.downloadStorage.startThread(sInstance.updateThread);
                } else {
                    DspLog.info("DSP_DOWNLOAD", "<DSP下载>updateFromProvider::->网络不可用.");
                }
            }
        }
    }
    /**
     * An inner class, so it shares the manager's monitor, map and storage; run holds the monitor
     * only around the updating handshake, not while reading rows.
     */
    final class UpdateThread extends Thread {
        private Context context;
        private boolean networkSwitch;
        public UpdateThread(Context context, boolean networkSwitch) {
            super("DownloadManager");
            this.context = context;
            this.networkSwitch = networkSwitch;
        }
        @Override
        public final void run() {
            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>UpdateThread.run()");
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Trimming runs once per thread start, not once per pass.
            trimDatabase(this.context);
            long nextRunTime = Long.MAX_VALUE;
            while(true) {
                synchronized(DownloadManager3.this) {
                    // updateThread is set before the thread starts and cleared only by the thread
                    // itself, so a mismatch means two threads were started.
                    if (DownloadManager3.this.updateThread != this) {
                        throw new IllegalStateException("multiple UpdateThreads in DownloadManager");
                    }

                    // Exit happens inside the lock, so a startUpdate that runs just after sees
                    // updateThread as null and starts a new thread instead of losing the request.
                    // The alarm uses the delay from the last completed pass.
                    if (!DownloadManager3.this.updating) {
                        DownloadManager3.this.updateThread = null;
                        if (nextRunTime != Long.MAX_VALUE) {
                            DownloadManager3.this.scheduleRetry(nextRunTime);
                        }
                        return;
                    }

                    DownloadManager3.this.updating = false;
                }

                long now = DownloadManager3.this.downloadStorage.currentTimeMillis();
                Set<Long> deletableCache = null;
                if (null != DownloadManager3.this.downloadMap) {
                    // Starts with every cached id. Each row that is still in the database is
                    // removed below, so whatever is left at the end belongs to rows that were
                    // deleted, including rows this pass deleted for size or age.
                    deletableCache = new HashSet(DownloadManager3.this.downloadMap.keySet());
                }

                // The retry delay is worked out fresh each pass, so only the last pass before exit
                // sets the alarm.
                nextRunTime = Long.MAX_VALUE;
                Cursor cursor = null;
                try {
                    cursor = DownloadDatabase.queryAll(this.context);
                    if (null == cursor) {
                        // A missing cursor skips the row loop but still reaches the cleanup and
                        // policy steps below.
                        continue;
                    }
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        try {
                            DownloadInfo downloadInfo = DownloadDatabase.readDownloadInfo(cursor);
                            if (null == downloadInfo) {
                                // Each continue in this loop still runs the finally below, so the
                                // cursor always advances and the loop cannot stall on one row.
                                continue;
                            }
                            // running downloads skip the traffic and validity checks
                            if (downloadInfo.status != 192) {
                                // 任务下载文件大小超过限制
                                boolean isSizeOverLimited = false, isOverTermOfValidity = false;
                                // A totalBytes of zero or less, meaning unknown size, skips this
                                // check. For example, with a multiplier of 3, a 10 MB file is
                                // removed once 30 MB in total has been used.
                                if (downloadInfo.totalBytes > 0 && downloadInfo.totalConsumSize >= downloadInfo.totalBytes * DownloadStatusUtils.sizeMultiplierTotal) {
                                    isSizeOverLimited = true;
                                }
                                if (isSizeOverLimited) {
                                    DspLog.error("DSP_DOWNLOAD", "<DSP下载>下载任务[" + downloadInfo.title + ", " + downloadInfo.id + ", " + downloadInfo.uri + "]已消耗总流量大小[" + downloadInfo.totalConsumSize + "]超过下载文件大小[" + downloadInfo.totalBytes + "]限定倍数[" + DownloadStatusUtils.sizeMultiplierTotal + "].");
                                } else if (downloadInfo.insertTime > 0 && TimeUtils.isIntervalElapsed(downloadInfo.insertTime, AdDownloader.getRetentionMillis())) {
                                    DspLog.error("DSP_DOWNLOAD", "<DSP下载>下载任务[" + downloadInfo.title + ", " + downloadInfo.id + ", " + downloadInfo.uri + "]已超过有效时长[" + TimeUtils.formatTime(downloadInfo.insertTime, "yyyy-MM-dd HH:mm:ss") + ", " + AdDownloader.getRetentionMillis() + "].");
                                    isOverTermOfValidity = true;
                                }
                                if (isSizeOverLimited || isOverTermOfValidity) {
                                    // Deleting the row also leaves its id in deletableCache, so
                                    // the cached object, its file and its notification are cleaned
                                    // up after the loop.
                                    DownloadDatabase.deleteByIds(context, downloadInfo.id);
                                    continue;
                                }

                                // 任务下载文件大小超过当日可消耗流量
                                boolean isUnderDailyLimit = true;
                                String today = TimeUtils.formatCurrentTime("yyyyMMdd");
                                long singleDayConsumSize = 0;
                                // Only the entry for today's yyyyMMdd key counts, so usage from
                                // earlier days never blocks a download; a missing map or key
                                // counts as zero.
                                if (null != downloadInfo.singleDayConsumSize && downloadInfo.singleDayConsumSize.has(today)) {
                                    singleDayConsumSize = downloadInfo.singleDayConsumSize.optLong(today, 0);
                                }
                                if (downloadInfo.totalBytes > 0 && singleDayConsumSize >= downloadInfo.totalBytes * DownloadStatusUtils.sizeMultiplierDaily) {
                                    isUnderDailyLimit = false;
                                }
                                if (!isUnderDailyLimit) {
                                    DspLog.error("DSP_DOWNLOAD", "<DSP下载>下载任务[" + downloadInfo.title + ", " + downloadInfo.id + ", " + downloadInfo.uri + "]当日已消耗流量[" + singleDayConsumSize + "]超过下载文件大小[" + downloadInfo.totalBytes + "]限定倍数[" + DownloadStatusUtils.sizeMultiplierDaily + "].");
                                }
                                if (!isUnderDailyLimit) {
                                    // The row still exists, so it must not be treated as deleted,
                                    // even though it is neither merged nor started this pass.
                                    if (null != deletableCache) {
                                        deletableCache.remove(downloadInfo.id);
                                    }
                                    // The delay is in milliseconds, as scheduleRetry adds it to
                                    // the current time, so a capped row asks for a retry within 30
                                    // minutes. Another row with a shorter retry delay can still
                                    // lower it.
                                    long disableTimeMax = 1800000;
                                    if (nextRunTime > disableTimeMax) {
                                        nextRunTime = disableTimeMax;
                                    }
                                    DspLog.info("DSP_DOWNLOAD", "<DSP下载>下载任务已经超时当日可消耗流量, 下载ID[" + downloadInfo.id + "], 下载状态[" + downloadInfo.status + "], 需等待" + nextRunTime + "再进行重试.");
                                    continue;
                                }
                            }
                            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>从DB中查询出最新信息, 下载ID[" + downloadInfo.id + "], 下载状态[" + downloadInfo.status + "].");
                            downloadInfo.downloadSystem = DownloadManager3.this.downloadStorage;
                            if (null != deletableCache) {
                                deletableCache.remove(downloadInfo.id);
                            }
                            // An existing entry is refreshed in place; a new one is added and
                            // started. Either way oldDownload ends up as the cached object, whose
                            // status decides the next action.
                            DownloadInfo oldDownload = (DownloadInfo)DownloadManager3.this.downloadMap.get(downloadInfo.id);
                            if (null != oldDownload) {
                                DownloadManager3.this.updateDownload(this.context, oldDownload, downloadInfo, now, this.networkSwitch);
                            } else {
                                oldDownload = DownloadManager3.this.insertDownload(this.context, downloadInfo, now, this.networkSwitch);
                            }
                            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>nextAction(" + oldDownload.status + ", " + DownloadStatusUtils.isFinished(oldDownload.status) + ")");
                            long next;
                            // A finished row gives -1, and any status other than 194 gives 0;
                            // neither lowers nextRunTime, because only positive delays count. For
                            // 194 the absolute retry time becomes a delay: with now at 1000 and a
                            // retry at 61000 the delay is 60000, while a retry at 900 gives 0.
                            if (DownloadStatusUtils.isFinished(oldDownload.status)) {
                                next = -1L;
                            } else if (oldDownload.status != 194) {
                                next = 0L;
                            } else {
                                next = oldDownload.getNextRetryTime(now, false);
                                if (next <= now) {
                                    next = 0L;
                                } else {
                                    next -= now;
                                }
                            }

                            if (next > 0L && next < nextRunTime) {
                                nextRunTime = next;
                            }
                        } finally {
                            cursor.moveToNext();
                        }
                    }
                } catch (Throwable ex) {
                    DspLog.logStackTrace(ex);
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                // only the first pass after start counts as a network switch
                this.networkSwitch = false;
                // Ids still here have no database row any more, so their files, notifications and
                // cache entries are removed.
                for (Long deletableId : deletableCache) {
                    DownloadManager3.this.deleteDownload(deletableId);
                }
                // The policy sees the map only after this pass has merged and deleted entries;
                // applyPolicy runs before enforceLimits on each pass.
                DownloadManager3.this.downloadPolicy.applyPolicy(DownloadManager3.this.downloadMap.values());
                DownloadManager3.this.downloadPolicy.enforceLimits(DownloadManager3.this.downloadMap.values());
            }
        }
    }
    /**
     * Ids of zero or less are ignored. The stored total is the larger of the given size and the
     * cached currentBytes, so with 5000 bytes already downloaded a call with 3000 stores 5000. The
     * failure count is reset to zero. The daily map is replaced by one holding only today's key.
     * insert_time is set to now, which restarts the retention period checked in UpdateThread.run.
     * The cached object, if any, is updated to match the row.
     */
    public static void resetTrafficConsumed(Context context, long downloadId, long totalConsumSize){
        if (downloadId <= 0) {
            return;
        }
        initInstance(context);
        DownloadInfo downloadInfo = null;
        Map<Long, DownloadInfo> downloadMap = sInstance.downloadMap;
        if (null != downloadMap && downloadMap.containsKey(downloadId)) {
            downloadInfo = sInstance.downloadMap.get(downloadId);
        }
        // 若出现多次下载，则重新调整以上一次的下载流量消耗为准
        if (null != downloadInfo && downloadInfo.currentBytes > totalConsumSize) {
            totalConsumSize = downloadInfo.currentBytes;
        }
        ContentValues values = new ContentValues();
        values.put("down_failed_count", 0);
        if (null != downloadInfo) {
            downloadInfo.failedCount = 0;
        }
        try {
            // If building the JSON fails, the error is logged and the other columns are still
            // written without a daily entry.
            JSONObject singleDayConsumSize = new JSONObject();
            String key = TimeUtils.formatCurrentTime("yyyyMMdd");
            singleDayConsumSize.put(key, totalConsumSize);
            values.put("single_day_consum_size", singleDayConsumSize.toString());
            if (null != downloadInfo) {
                downloadInfo.singleDayConsumSize = singleDayConsumSize;
            }
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        }
        values.put("total_consum_size", totalConsumSize);
        if (null != downloadInfo) {
            downloadInfo.totalConsumSize = totalConsumSize;
        }
        values.put("insert_time", System.currentTimeMillis());
        DownloadDatabase.updateByWhere(context, values, " _id = ?", new String[]{String.valueOf(downloadId)});
        DspLog.debug("DSP_DOWNLOAD", "<DSP下载>重置下载任务[" + downloadId + ", " + (null != downloadInfo ? downloadInfo.uri:"NULL") + "]对应流量消耗[" + totalConsumSize + "]信息.");
    }
    /**
     * Synchronized on the manager, so a startUpdate caller waits while a download is being
     * started; the map lock is taken only for the put.
     */
    private synchronized DownloadInfo insertDownload(Context context, DownloadInfo downloadInfo, long now, boolean networkSwitch) {
        synchronized (this.downloadMap) {
            this.downloadMap.put(downloadInfo.id, downloadInfo);
        }
        DspLog.debug("DSP_DOWNLOAD","<DSP下载>insertDownload::->添加下载任务["+downloadInfo.id+"]" + ", 是否为网络切换["+networkSwitch+"]");
        downloadInfo.startDownload(context, now, networkSwitch);
        return downloadInfo;
    }
    /**
     * Fields are copied into the cached object instead of replacing it, so anything that holds the
     * cached instance sees the new values. The old visibility and status are saved first, because
     * the checks below compare them with the fresh row.
     */
    private synchronized void updateDownload(Context context, DownloadInfo downloadInfo, DownloadInfo downloadItem, long now, boolean networkSwitch) {
        int oldVisibility = downloadInfo.notificationVisibility;
        int oldStatus = downloadInfo.status;
        downloadInfo.id = downloadItem.id;
        downloadInfo.uri = downloadItem.uri;
        downloadInfo.filePath = downloadItem.filePath;
        downloadInfo.mimeType = downloadItem.mimeType;
        downloadInfo.notificationVisibility = downloadItem.notificationVisibility;
        downloadInfo.status = downloadItem.status;
        downloadInfo.failedCount = downloadItem.failedCount;
        downloadInfo.retryAfter = downloadItem.retryAfter;
        downloadInfo.lastModifiedTime = downloadItem.lastModifiedTime;
        downloadInfo.requestHeaders = downloadItem.requestHeaders;
        downloadInfo.totalBytes = downloadItem.totalBytes;
        downloadInfo.currentBytes = downloadItem.currentBytes;
        downloadInfo.etag = downloadItem.etag;
        downloadInfo.allowedNetworkTypes = downloadItem.allowedNetworkTypes;
        downloadInfo.allowRoaming = downloadItem.allowRoaming;
        downloadInfo.title = downloadItem.title;
        downloadInfo.description = downloadItem.description;
        downloadInfo.independentNotice = downloadItem.independentNotice;

        downloadInfo.singleDayConsumSize = downloadItem.singleDayConsumSize;
        downloadInfo.totalConsumSize = downloadItem.totalConsumSize;
        downloadInfo.lastModifiedTime = downloadItem.lastModifiedTime;
        synchronized (downloadItem) {
            downloadInfo.control = downloadItem.control;
        }
        // manuallyRemove: the old visibility was 1, the new one is not, and the row is finished.
        // finishDownload: the row has just moved from unfinished to finished. Either one cancels
        // the current notification, and only finishDownload posts the completion notice.
        boolean manuallyRemove = oldVisibility == 1 && downloadItem.notificationVisibility != 1 && DownloadStatusUtils.isFinished(downloadItem.status);
        boolean finishDownload = !DownloadStatusUtils.isFinished(oldStatus) && DownloadStatusUtils.isFinished(downloadItem.status);
        if (manuallyRemove || finishDownload) {
            this.downloadStorage.cancelNotification(downloadInfo.id);
            if (finishDownload) {
                this.downloadStorage.showDownloadCompleteNotification(downloadInfo);
            }
        }
        DspLog.debug("DSP_DOWNLOAD","<DSP下载>updateDownload::->修改下载任务[" + downloadItem.id + ", " + manuallyRemove + ", " + finishDownload + "], 是否为网络切换[" + networkSwitch + "]");
        // Start or update downloads
        downloadInfo.startDownload(context, now, networkSwitch);
    }
    private static void trimDatabase(Context context) {
        // keep at most 100 finished downloads, deleting the oldest first
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.queryCursorOrdered(context, new String[]{"_id"}, " status >= '200'", null, "last_modified_time");
            if (null == cursor) {
                DspLog.error("DSP_DOWNLOAD", "<DSP下载>trimDatabase::->null cursor in trimDatabase");
                return;
            }
            if (cursor.moveToFirst()) {
                // With 103 finished rows, numDelete starts at 3, so the first three rows are
                // deleted and the loop ends as the count reaches zero. With 100 or fewer, nothing
                // is deleted. The loop also stops if the cursor runs out of rows.
                int numDelete = cursor.getCount() - 100;
                int columnId = cursor.getColumnIndexOrThrow("_id");
                while (numDelete > 0) {
                    DownloadDatabase.deleteByWhere(context, " _id = ?", new String[]{String.valueOf(cursor.getLong(columnId))});
                    if (!cursor.moveToNext()) {
                        return;
                    }
                    numDelete--;
                }
            }
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
    /**
     * nextRunTime here is a delay, not a timestamp, so it is added to the current time. The
     * one-shot broadcast sends the wakeup action that the constructor's receiver filter lists.
     */
    private void scheduleRetry(long nextRunTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>couldn't get alarm manager");
            return;
        }
        long now = this.downloadStorage.currentTimeMillis();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DOWNLOAD_WAKEUP");
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, now + nextRunTime, pending);
        DspLog.info("DSP_DOWNLOAD", "<DSP下载>启动定时任务进行重试, 执行等待时间"+nextRunTime+"ms.");
    }
    private void deleteDownload(long id) {
        // A running item has its status changed to 490 before its file and notification are
        // removed. The map lock is taken only for the final removal.
        DownloadInfo info = (DownloadInfo) this.downloadMap.get(id);
        if (info.status == 192) {
            info.status = 490;
        }
        if (!TextUtils.isEmpty(info.filePath)) {
            new File(info.filePath).delete();
        }
        this.downloadStorage.cancelNotification(info.id);
        synchronized (this.downloadMap) {
            this.downloadMap.remove(info.id);
        }
    }
    /**
     * Holds the parameters for a new download; the constructor checks only the uri, and the other
     * fields keep their defaults unless the caller sets them.
     */
    public static final class DownloadRequest {
        public Uri uri;
        public String filePath;
        public String mimeType;
        public CharSequence title;
        public CharSequence description;
        public Uri destinationUri;
        public String packageName;
        public JSONObject requestHeaders;
        public boolean allowRoaming = true;
        public String tag;
        public int allowedNetworkTypes = -1;
        public boolean visibleInDownloadsUi = true;
        public boolean independentNotice = false;
        /**
         * A null uri throws NullPointerException, and any scheme other than http or https, matched
         * in any case, throws IllegalArgumentException, so every built request has a web uri.
         */
        public DownloadRequest(Uri uri) {
            if(uri == null) {
                throw new NullPointerException();
            } else {
                String scheme = uri.getScheme();
                if(!TextUtils.isEmpty(scheme) && (scheme.equalsIgnoreCase("http") || "https".equalsIgnoreCase(scheme))) {
                    this.uri = uri;
                } else {
                    throw new IllegalArgumentException("Can only download HTTP URIs: " + uri);
                }
            }
        }

        /**
         * A name containing a colon is rejected, and a null value is stored as an empty string.
         * The header map is created on first use, and adding the same name again replaces the
         * earlier value. Returns this so calls can be chained.
         */
        public final synchronized DownloadRequest addHeader(String header, String value) {
            if(header.contains(":")) {
                throw new IllegalArgumentException("header may not contain ':'");
            } else {
                if(value == null) {
                    value = "";
                }
                if(null == this.requestHeaders) {
                    this.requestHeaders = new JSONObject();
                }

                try {
                    this.requestHeaders.put(header, value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return this;
            }
        }
    }
}
