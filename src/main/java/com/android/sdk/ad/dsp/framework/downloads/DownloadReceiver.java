/*
 * Maps two broadcasts onto DownloadManager3.startUpdate, passing true for a connectivity change
 * and false for the wake-up action. Every other action, and a null intent, is ignored.
 */
package com.android.sdk.ad.dsp.framework.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bytedance.bdtracker.DownloadManager3;

/**
 * Wakes the built-in downloader: a network change (which may resume tasks waiting for it) and the
 * retry alarm (DOWNLOAD_WAKEUP) have it scan its tasks again.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which equals neither constant.
        String action = intent == null ? null : intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            DownloadManager3.startUpdate(context, true);
        } else if ("android.intent.action.DOWNLOAD_WAKEUP".equals(action)) {
            DownloadManager3.startUpdate(context, false);
        }
    }
}
