/*
 * Holds one download task's row data, filled by DownloadDatabase.readDownloadInfo, and decides
 * when the task may run. startDownload asks shouldStart, which weighs the status, the control
 * flag, the running-task count, network checks through the attached DownloadSystem and the retry
 * schedule. An allowed task is then either moved to status 192 and persisted, or, if already at
 * 192, handed to a new DownloadTask thread. onDownloadFinished broadcasts success, and the static
 * helpers turn status and network codes into error codes and messages.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class DownloadInfo {

    public long id;
    public String uri;
    public String appId;
    public String packageName;
    public String title;
    public String description;
    public int notificationVisibility;
    public String mimeType;
    public int status;
    public long totalBytes;
    public long currentBytes;
    public String etag;
    public long lastModifiedTime;
    public long retryAfter;
    public int allowedNetworkTypes;
    public boolean allowRoaming;
    public boolean independentNotice;
    public String filePath;
    public long insertTime;
    public String appIcon;
    public JSONObject requestHeaders;
    public int failedCount;
    /**
     * volatile so other threads see the claim. It is set to true just before the DownloadTask
     * thread starts, and shouldStart and startDownload check it so that one task never gets two
     * threads.
     */
    public volatile boolean running;
    /**
     * Not read from the database. It must be attached before getNetworkStatus, onDownloadFinished
     * or the thread-starting branch of startDownload, since these call it directly.
     */
    public DownloadSystem downloadSystem;
    public int control;
    public long downloadTotalTime;
    public JSONObject singleDayConsumSize;
    public long totalConsumSize;

    /**
     * Copies the stored JSON headers into a map, taking each value through
     * JsonUtils2.optTrimmedString with an empty-string default and skipping empty keys. Returns
     * null when no headers are stored or the copy throws.
     */
    public final Map<String, String> getRequestHeaders() {
        if (requestHeaders == null) {
            return null;
        }
        try {
            Map<String, String> headers = new HashMap<>();
            Iterator<String> keys = requestHeaders.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    headers.put(key, JsonUtils2.optTrimmedString(requestHeaders, key, ""));
                }
            }
            return headers;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * 开始下载
     */
    public final void startDownload(Context context, long now, boolean networkAvailable) {
        if (!shouldStart(context, now, networkAvailable)) {
            return;
        }
        if (running) {
            DspLog.error("DSP_DOWNLOAD", "<DSP下载>Multiple threads on same download.");
            return;
        }
        // A task is launched only on a call where status is already 192. A call that moves the
        // status to 192 only persists it, calls DownloadManager3.updateDownloads and broadcasts
        // the start, so the thread starts on a later call.
        if (status != 192) {
            status = 192;
            ContentValues values = new ContentValues();
            values.put("status", status);
            StringBuilder sb = new StringBuilder();
            sb.append(" ");
            sb.append("_id");
            sb.append(" = ?");
            int updateCounts = DownloadDatabase.updateByWhere(context, values, sb.toString(),
                    new String[]{ String.valueOf(id) });
            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>将下载任务[" + id + ", " + uri + ", " + status + ", " + updateCounts + "]修改为下载状态.");

            DownloadManager3.updateDownloads(context);

            // 发送任务开始广播
            Intent downloadIntent = new Intent("android.intent.action.DOWNLOAD_START");
            downloadIntent.putExtra("extra_download_id", id);
            downloadIntent.putExtra("extra_download_url", uri);

            if (downloadSystem != null) {
                downloadSystem.sendBroadcast(downloadIntent);
            } else {
                context.sendBroadcast(downloadIntent);
            }
        } else {
            DspLog.info("DSP_DOWNLOAD", "<DSP下载>将下载任务[" + id + ", " + uri + ", " + status + "]添加到下载队列中进行下载.");
            DownloadTask downloadTask = new DownloadTask(context, downloadSystem, this);
            // Marked running before the thread starts, so a repeated call returns early instead of
            // starting a second task.
            running = true;
            downloadSystem.startThread(downloadTask);
        }
    }

    /**
     * Returns 1 when the task may use the current network, 2 with no active network, 4 when
     * roaming isn't allowed but the network is roaming, and 3 from checkSizeLimit.
     * getNetworkErrorMessage describes codes 2 to 4.
     */
    public final int getNetworkStatus() {
        Integer networkType = downloadSystem.getNetworkType();
        if (networkType == null) {
            return 2;
        }
        if (!allowRoaming && downloadSystem.isNetworkRoaming()) {
            return 4;
        }
        return checkSizeLimit(networkType);
    }

    /**
     * Gives the time at which a failed task may retry, measured from lastModifiedTime. With
     * lastModifiedTime T: one failure and retryAfter 0 gives T + 30000, and retryAfter 5000 gives
     * T + 5000. Three or more failures give T + 1800000 whatever retryAfter is. With no failures,
     * or when breakpointSupport is true, currentRetryTime is returned unchanged.
     */
    public final long getNextRetryTime(long currentRetryTime, boolean breakpointSupport) {
        if (failedCount == 0 || breakpointSupport) {
            return currentRetryTime;
        }
        if (failedCount >= 3) {
            DspLog.error("DSP_DOWNLOAD", "<DSP下载>下载任务已失败三次, 下载任务Id[" + id + "], 下次重试需要与最后一次["
                    + TimeUtils.formatTime(lastModifiedTime, "yyyy-MM-dd HH:mm:ss")
                    + "]间隔[1800000]毫秒.");
            return lastModifiedTime + 1800000L;
        }
        if (retryAfter > 0) {
            return lastModifiedTime + retryAfter;
        }
        return lastModifiedTime + 30000L;
    }

    /**
     * 下载结束回调
     *
     * @param context   上下文
     * @param isSuccess 是否成功
     */
    public final void onDownloadFinished(Context context, boolean isSuccess) {
        // A failed download is only logged; no broadcast is sent.
        if (!isSuccess) {
            DspLog.info("DSP_DOWNLOAD", "<DSP下载>下载失败, 下载Id[" + id
                    + "], 下载状态[" + status + "].");
            return;
        }
        try {
            Intent broadcast = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
            // Limited to this app's package, so only its own receivers get the completion
            // broadcast.
            broadcast.setPackage(context.getPackageName());
            broadcast.putExtra("extra_app_download_flag", true);
            // 下载Id
            broadcast.putExtra("extra_download_id", id);
            // app包名
            broadcast.putExtra("extra_download_packagename", packageName);
            // 文件路径
            broadcast.putExtra("extra_download_file_path", filePath);
            // 文件类型
            broadcast.putExtra("extra_download_file_type", mimeType);
            // 下载url
            broadcast.putExtra("extra_download_url", uri);
            // 下载是否成功
            broadcast.putExtra("extra_is_success", isSuccess);
            // 是否显示安装下载完成通知
            broadcast.putExtra("notification_visibility", hasCompletionNotification());
            DspLog.info("DSP_DOWNLOAD", "<DSP下载>下载成功, 发送下载成功广播, 下载Id["
                    + id + "], 下载状态[" + status + "].");
            downloadSystem.sendBroadcast(broadcast);
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        }
    }

    private boolean hasCompletionNotification() {
        if (1 == notificationVisibility) {
            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>hasCompletionNotification(" + true + ")");
            return true;
        } else {
            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>hasCompletionNotification(" + false + ")");
            return false;
        }
    }

    private boolean shouldStart(Context context, long now, boolean networkAvailable) {
        if (running) {
            return false;
        }

        // control 1 blocks starting, whatever the status.
        if (control == 1) {
            return false;
        }

        switch (status) {
            case 0:
            case 190:
                // Statuses 0 and 190 start only while DownloadManager3.getRunningTaskCount is
                // below 3.
                if (DownloadManager3.getRunningTaskCount(context) < 3) {
                    return true;
                }
                break;

            case 192:
                return true;

            case 195:
            case 196:
                if (getNetworkStatus() == 1) {
                    return true;
                }
                break;
            case 194:
                // shouldStart passes its networkAvailable flag as breakpointSupport. When that
                // flag is true, getNextRetryTime returns now, so a status-194 task is due
                // immediately.
                if (getNextRetryTime(now, networkAvailable) <= now) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * totalBytes 0 (unknown size) or any size on Wi-Fi gives 1. On a mobile network, 3,000,000,000
     * bytes against the 2,147,483,648 limit gives 3, and a null limit gives 1.
     */
    private int checkSizeLimit(int networkType) {
        if (totalBytes <= 0) {
            // 未知大小，可以开始下载
            return 1;
        }
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            // WIFI可以开始下载
            return 1;
        }
        Long mobileSizeLimit = downloadSystem.getMobileSizeLimit();
        if (mobileSizeLimit != null && totalBytes > mobileSizeLimit) {
            return 3;
        }
        return 1;
    }

    /**
     * 状态码转换成错误码
     */
    public static int statusToErrorCode(int status) {
        // Collapses statuses into power-of-two codes: 190 becomes 1, 192 becomes 2, 193 to 196
        // become 4, 200 becomes 8, and other statuses that DownloadStatusUtils treats as errors
        // become 16. Any other status is returned unchanged.
        switch (status) {
            case 190:
                return 1;
            case 192:
                return 2;
            case 193:
            case 194:
            case 195:
            case 196:
                return 4;
            case 200:
                return 8;
            default:
                if (DownloadStatusUtils.isErrorStatus(status)) {
                    return 16;
                }
                return status;
        }
    }

    /**
     * Takes the codes from getNetworkStatus; 1 and any unlisted code fall through to the generic
     * message.
     */
    public static String getNetworkErrorMessage(int status) {
        switch (status) {
            case 2:
                return "no network connection available";
            case 3:
                return "download size exceeds limit for mobile network";
            case 4:
                return "download cannot use the current network connection because it is roaming";
            default:
                return "unknown error with network connectivity";
        }
    }
}
