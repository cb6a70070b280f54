/*
 * Implements DownloadSystem on top of Android services: the clock, the active network's type and
 * roaming state, a fixed mobile size limit, broadcasts, notifications and thread start.
 * DownloadInfo calls it to decide whether a download may run and to report on it. The
 * NotificationManager fetched once in the constructor backs all three notification methods, and
 * each notification is keyed by its download id.
 */
package com.bytedance.bdtracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

public final class AndroidDownloadSystem implements DownloadSystem {

    private Context context;
    private NotificationManager notificationManager;

    public AndroidDownloadSystem(Context context) {
        this.context = context;
        // Looked up once. If the service is unavailable and this is null, showNotification and
        // cancelNotification quietly do nothing instead of throwing.
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public final long currentTimeMillis() {

        return System.currentTimeMillis();
    }

    /**
     * Returns null when either the connectivity service or an active network is missing.
     * DownloadInfo.getNetworkStatus turns that null into status 2, no connection.
     */
    @Override
    public final Integer getNetworkType() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            DspLog.debug("DSP_DOWNLOAD", "couldn't get connectivity manager");
            return null;
        }

        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        if (activeInfo == null) {
            DspLog.debug("DSP_DOWNLOAD", "network is not available");
            return null;
        }
        return activeInfo.getType();
    }

    @Override
    public final boolean isNetworkRoaming() {
        boolean isRoaming = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            DspLog.debug("DSP_DOWNLOAD", "couldn't get connectivity manager");
            return false;
        }

        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        // Roaming is reported only when the active network is mobile and the telephony service
        // says it is roaming; Wi-Fi or no network gives false.
        boolean isMobile = activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (isMobile && tm.isNetworkRoaming()) {
            isRoaming = true;
        }
        if (isRoaming) {
            DspLog.debug("DSP_DOWNLOAD", "network is roaming");
        }
        return isRoaming;
    }

    @Override
    public final Long getMobileSizeLimit() {
        // DownloadInfo.checkSizeLimit compares totalBytes with this on non-Wi-Fi networks. For
        // example, a 3,000,000,000-byte file exceeds 2,147,483,648 and yields status 3.
        return 2147483648L;
    }

    @Override
    public final void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    @Override
    public final void showNotification(long downloadId, Notification build) {
        if (notificationManager != null) {
            // The long id is narrowed to int for the notification id. cancelNotification narrows
            // it the same way, so both address the same notification.
            notificationManager.notify((int) downloadId, build);
        }
    }

    @Override
    public final void showDownloadCompleteNotification(DownloadInfo downloadInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the downloaded file as an APK package, addressed by a file URI built from its
        // stored path.
        intent.setDataAndType(Uri.parse("file://" + downloadInfo.filePath),
                "application/vnd.android.package-archive");
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentTitle("<" + downloadInfo.title + ">");
        builder.setContentText(String.format("%1$s %2$s", downloadInfo.title, "已下载完成"));
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 16));
        builder.setWhen(System.currentTimeMillis());

        // Posted under the download's id, so it replaces any notification already shown with that
        // id.
        showNotification(downloadInfo.id, builder.build());
    }

    @Override
    public final void cancelNotification(long downloadId) {
        if (notificationManager != null) {
            notificationManager.cancel((int) downloadId);
        }
    }

    @Override
    public final void startThread(Thread task) {
        // Started directly, with no pooling or queueing. The number of parallel tasks is limited
        // by DownloadInfo.shouldStart instead.
        task.start();
    }
}
