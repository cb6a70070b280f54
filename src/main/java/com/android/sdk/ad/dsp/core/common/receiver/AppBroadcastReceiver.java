/*
 * One receiver is registered under two filters. A close-system-dialogs broadcast is passed to each
 * ad view that DspAdManager currently holds and to DetailWebView; an added or replaced package
 * makes AdDownloader recheck app status. Keep the returned instance, because a single
 * unregisterReceiver call with it removes both registrations.
 */
package com.android.sdk.ad.dsp.core.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.sdk.ad.dsp.core.common.view.DetailWebView;
import com.bytedance.bdtracker.AbstractDspAd;
import com.bytedance.bdtracker.AdDownloader;
import com.bytedance.bdtracker.DspAdManager;

/**
 * The DSP SDK's receiver: the Home / recent-apps key closes the ads on screen and the landing
 * page; an installed or replaced app has the downloaded ad apps checked (install statistics).
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

    /** Registers a new receiver with the context and returns it. */
    public static AppBroadcastReceiver register(Context context) {
        AppBroadcastReceiver receiver = new AppBroadcastReceiver();
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so a filter without this scheme would
        // match none of them.
        packages.addDataScheme("package");
        context.registerReceiver(receiver, packages);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches neither branch, so the broadcast is
        // ignored.
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            DspAdManager manager = DspAdManager.getInstance();
            // Each holder is optional and only existing holders are consulted. onSystemDialog then
            // skips a missing view or one that has no adInfo.
            if (manager.bannerHolder != null) {
                onSystemDialog(manager.bannerHolder.bannerView, intent);
            }
            if (manager.nativeHolder != null) {
                onSystemDialog(manager.nativeHolder.adView, intent);
            }
            if (manager.screenHolder != null) {
                onSystemDialog(manager.screenHolder.adView, intent);
            }
            DetailWebView.handleSystemDialog(intent);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            AdDownloader.checkAppStatus();
        }
    }

    private static void onSystemDialog(AbstractDspAd ad, Intent intent) {
        if (ad != null && ad.adInfo != null) {
            ad.onSystemDialog(intent);
        }
    }
}
