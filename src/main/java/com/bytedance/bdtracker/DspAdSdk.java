/*
 * init sets up the shared DspAdManager once. Every show call runs init itself, clears the caller's
 * container, puts a fresh RelativeLayout in it and asks DspAdLoader for an ad of the given slot
 * type. DspAdLoader's start and end callbacks are moved to the main thread. There they become the
 * listener's onAdLoaded/onAdReady and onAdClosed. getIp is a standalone helper for the device's
 * address.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.ad.dsp.core.common.receiver.AppBroadcastReceiver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DSP自渲染广告 (SDK_0005) 入口: starts the DSP SDK and shows its banner, interstitial, splash and
 * info-flow ads in a container for the mediation layer.
 */
public final class DspAdSdk {

    /** DSP slot types (DspConfig2.type). */
    static final int TYPE_BANNER = 1;
    static final int TYPE_INTERSTITIAL = 2;
    static final int TYPE_SPLASH = 3;
    static final int TYPE_INFO_FLOW = 4;

    private DspAdSdk() {
    }

    /**
     * Sets DspAdManager up (context, ad cache, view holders, receiver) and starts the downloads'
     * check and the statistics upload.
     */
    public static synchronized void init(Context context) {
        // A null context leaves the SDK uninitialised, so a later call can still set it up.
        if (context == null) {
            return;
        }
        DspAdManager manager = DspAdManager.getInstance();
        // manager.context marks a finished init; once it is set, later calls return here, which
        // keeps the init done by every show call cheap.
        if (manager.context != null) {
            return;
        }
        // Keeps the application context rather than the Activity passed in, falling back to the
        // given context when there is none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Config, preferences and thread helpers are readied before the manager's fields are
        // filled in.
        DspConfig.getInstance(app);
        SpUtils.init(app);
        ThreadManager.init();
        // init is synchronized, so a second caller waits here until all fields below are set.
        manager.context = app;
        manager.adCache = new ConcurrentHashMap<>();
        manager.bannerHolder = DspAdManager2.getInstance();
        manager.nativeHolder = InterstitialAdHolder.getInstance();
        manager.screenHolder = ScreenAdHolder.getInstance();
        manager.receiver = AppBroadcastReceiver.register(app);
        // Runs only on the first init: the downloader is set up, then checks app status, then the
        // statistics upload starts.
        AdDownloader.init();
        AdDownloader.checkAppStatus();
        DspStatisticsUploader.getInstance().uploadStatistics();
    }

    public static void showSplashAd(Activity activity, ViewGroup container, AdManager.AdListener listener) {
        show(activity, container, TYPE_SPLASH, listener);
    }

    public static void showInterstitialAd(Activity activity, ViewGroup container, AdManager.AdListener listener) {
        show(activity, container, TYPE_INTERSTITIAL, listener);
    }

    public static void showBannerAd(Activity activity, ViewGroup container, AdManager.AdListener listener) {
        show(activity, container, TYPE_BANNER, listener);
    }

    public static void showInfoFlowAd(Activity activity, ViewGroup container, AdManager.AdListener listener) {
        show(activity, container, TYPE_INFO_FLOW, listener);
    }

    /**
     * The ad is laid out in a RelativeLayout filling the container. A shown ad reports
     * onAdLoaded("SDK_0005") and onAdReady(layout); no ad
     * (no config, no network, no fill, timeout) ends in onAdClosed.
     */
    private static void show(Activity activity, ViewGroup container, int type, final AdManager.AdListener listener) {
        // With nowhere to show the ad, the listener hears onAdClosed at once, on the calling
        // thread, and nothing is loaded.
        if (activity == null || container == null) {
            if (listener != null) {
                listener.onAdClosed();
            }
            return;
        }
        // Initialises with the Activity; only the first call does any work.
        init(activity);
        final RelativeLayout layout = new RelativeLayout(activity);
        // Whatever the container showed is replaced by the new layout filling it.
        container.removeAllViews();
        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        DspAdLoader.show(layout, type, new DspAdLoader.DspAdListener() {
            @Override
            public void onAdStart(String name, Bundle bundle) {
                // Posted to the main thread because onAdReady hands the layout on for display;
                // these callbacks only ever reach the listener there.
                ThreadManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // "SDK_0005" names this ad source to the mediation layer.
                            listener.onAdLoaded("SDK_0005");
                            listener.onAdReady(layout);
                        }
                    }
                });
            }

            @Override
            public void onAdEnd(String name, Bundle bundle) {
                ThreadManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // A missing ad, a failure and a closed ad all end here.
                            listener.onAdClosed();
                        }
                    }
                });
            }
        });
    }

    /**
     * The device's IPv4 address (the first that isn't a loopback), or "" when it has none.
     */
    public static String getIp() {
        try {
            // Walks interfaces and their addresses in the order the system lists them. Any
            // failure, such as a missing interface list, is logged and gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable t) {
            DspLog.logStackTrace(t);
        }
        return "";
    }
}
