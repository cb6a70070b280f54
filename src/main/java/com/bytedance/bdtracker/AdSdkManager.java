/*
 * Starts the TTAdSdk once per process and turns each show request into an SDK ad load for splash,
 * interstitial, banner, feed and reward video slots. Every public show method calls init with the
 * application context and the config's appId before loading anything. It then wraps the activity,
 * slot id, container and listener (or callback) in a wrapper object, gets a loader from the shared
 * TTAdManager, and passes the wrapper to a matching listener class that handles the load result.
 * In the interstitial, banner and feed methods, renderType 2 selects the native loading path and
 * any other value selects the express path. The only shared state is the singleton, which holds
 * the manager and the latest interstitial wrappers.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Static facade over one lazily created instance; callers use only the static show methods and
 * never hold the instance.
 */
public class AdSdkManager {

    /**
     * Set from TTAdSdk.getAdManager after TTAdSdk.init has run; every show method reads it through
     * getAdManager.
     */
    private TTAdManager adManager;

    /**
     * Set once by init and never reset here, so the SDK stays initialised with the first caller's
     * appId; later calls that pass a different appId reuse the existing instance unchanged.
     */
    private static AdSdkManager instance;

    /**
     * Application context handed in by init; used for SDK init, the app name lookup and the
     * permission request.
     */
    private Context context;

    /**
     * Replaced on each native-path showInterstitialAd call, so it keeps only the most recent
     * native interstitial wrapper alive.
     */
    private InterstitialNativeAdWrapper interstitialNativeAd;

    /**
     * Replaced on each express-path showInterstitialAd call, the same way as the native field
     * above.
     */
    private InterstitialExpressAdWrapper interstitialExpressAd;

    /**
     * Order matters: TTAdSdk.init must run before TTAdSdk.getAdManager, and the permission request
     * then uses the same stored context.
     */
    private AdSdkManager(Context context, String appId) {
        this.context = context;

        // The app name comes from the app's own string resources, so the context must be able to
        // resolve them; the other builder flags are fixed for every appId.
        TTAdSdk.init(this.context, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(this.context.getResources().getString(AppResources.StringResources.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3, 5)
                .supportMultiProcess(false)
                .build());
        this.adManager = TTAdSdk.getAdManager();
        this.adManager.requestPermissionIfNecessary(this.context);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance and
     * initialising the SDK twice.
     */
    private static void init(Context context, String appId) {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager(context, appId);
                }
            }
        }
    }

    /**
     * Loads one splash ad with a 1080x1920 image size. The result goes to a
     * SplashAdWrapperListener built around the same wrapper, which carries the activity, container
     * and listener.
     */
    public static void showSplashAd(Activity activity, AdConfig2 adConfig, ViewGroup container, AdManager.AdListener listener) {
        AdLog.info("<开屏>调用显示穿山甲(自渲染)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
        AdSdkManager.init(activity.getApplicationContext(), adConfig.appId);

        SplashAdWrapper splashAd = new SplashAdWrapper(activity, adConfig.slotId, container, listener);
        AdLog.info("<开屏>调用展示穿山甲(自渲染)广告接口:" + splashAd.codeId);
        // The loader is created from the application context rather than the activity, which keeps
        // the activity out of the SDK loader.
        AdSdkManager.getAdManager().createAdNative(splashAd.activity.getApplicationContext()).loadSplashAd(
                new AdSlot.Builder()
                        .setCodeId(splashAd.codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .build(),
                new SplashAdWrapperListener(splashAd), 3000); //3000代表超时时间
    }

    public static void showInterstitialAd(Activity activity, AdConfig2 adConfig, ViewGroup container, AdManager.AdListener listener) {
        AdSdkManager.init(activity.getApplicationContext(), adConfig.appId);

        // renderType 2 loads a single native ad with setNativeAdType(2). Any other value,
        // including unset ones, loads an express interaction ad.
        if (adConfig.renderType == 2) {
            AdLog.info("<插屏>调用显示穿山甲(自渲染)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            // instance is non-null here because init ran just above; the wrapper is stored on the
            // singleton and also read back into a local.
            instance.interstitialNativeAd = new InterstitialNativeAdWrapper(activity, adConfig.slotId, container, listener);

            InterstitialNativeAdWrapper interstitialAd = instance.interstitialNativeAd;
            AdLog.info("<插屏>调用展示穿山甲(自渲染)广告接口:{}", interstitialAd.codeId);
            // The loader is kept on the wrapper so the listener can reach it later through the
            // same object.
            interstitialAd.adNative = AdSdkManager.getAdManager().createAdNative(interstitialAd.activity.getApplicationContext());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(interstitialAd.codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setNativeAdType(2)
                    .setAdCount(1)
                    .build();

            interstitialAd.adNative.loadNativeAd(adSlot, new InterstitialNativeAdListener(interstitialAd));
        } else {
            AdLog.info("<插屏>调用显示穿山甲(模版)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            instance.interstitialExpressAd = new InterstitialExpressAdWrapper(activity, adConfig.slotId, container, listener);
            InterstitialExpressAdWrapper interstitialAd = instance.interstitialExpressAd;
            // Index 0 of getScreenSize is taken as the width. This path measures with the
            // activity, while the banner and feed paths use the application context.
            float screenWidth = DspUtils.getScreenSize(interstitialAd.activity)[0];
            // Example: if dipToPx(40) gives 120 px on a 1080 px wide screen, adWidth is 960 px,
            // and pxToDip turns that back into the dp width used by the slot.
            float adWidth = screenWidth - DspUtils.dipToPx(interstitialAd.activity, 40f);
            float adDpWidth = DspUtils.pxToDip(interstitialAd.activity, adWidth);
            AdLog.info("<插屏>调用展示穿山甲(模版)广告接口:{}", interstitialAd.codeId);
            interstitialAd.adNative = AdSdkManager.getAdManager().createAdNative(interstitialAd.activity.getApplicationContext());

            // The express size is given in dp with a height of 0, and the slot asks for up to 3
            // ads.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(interstitialAd.codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(3)
                    .setExpressViewAcceptedSize(adDpWidth, 0f)
                    .setImageAcceptedSize(640, 320)
                    .build();

            interstitialAd.adNative.loadInteractionExpressAd(adSlot, new InterstitialExpressAdListener(interstitialAd)); //请求广告
        }
    }

    public static void showBannerAd(Activity activity, AdConfig2 adConfig, ViewGroup container, AdManager.AdListener listener) {
        AdSdkManager.init(activity.getApplicationContext(), adConfig.appId);

        // The same split as for interstitials: native with setNativeAdType(1), or express.
        if (adConfig.renderType == 2) {
            AdLog.info("<横幅>调用显示穿山甲(自渲染)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            BannerNativeAdWrapper bannerAd = new BannerNativeAdWrapper(activity, adConfig.slotId, container, listener);

            AdLog.info("<横幅>调用展示穿山甲(自渲染)广告接口:{}", bannerAd.codeId);
            bannerAd.adNative = AdSdkManager.getAdManager().createAdNative(bannerAd.activity.getApplicationContext());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(bannerAd.codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setNativeAdType(1)
                    .setAdCount(1)
                    .build();

            bannerAd.adNative.loadNativeAd(adSlot, new BannerNativeAdListener(bannerAd));
        } else {
            AdLog.info("<横幅>调用显示穿山甲(模版)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            BannerExpressAdWrapper bannerAd = new BannerExpressAdWrapper(activity, adConfig.slotId, container, listener);

            AdLog.info("<横幅>调用展示穿山甲(模版)广告接口:{}", bannerAd.codeId);
            bannerAd.adNative = AdSdkManager.getAdManager().createAdNative(bannerAd.activity.getApplicationContext());
            // The min result overwrites index 0 of the returned array in place, and index 1 is not
            // read again.
            int[] screenSize = DspUtils.getScreenSize(bannerAd.activity.getApplicationContext());
            // Uses the shorter screen side so the width is the same in landscape; 690 is the
            // fallback if size is unknown or zero. This value is in pixels and is converted to dp
            // for the slot, as on the interstitial path.
            screenSize[0] = Math.min(screenSize[0], screenSize[1]);
            if (screenSize[0] <= 0) {
                screenSize[0] = 690;
            }

            // Example: on a 1080x2340 px screen the width is 1080 px in either orientation, and
            // that pixel value is converted to dp here.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(bannerAd.codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(DspUtils.pxToDip(bannerAd.activity.getApplicationContext(), (float) screenSize[0]), 0f)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(3)
                    .build();

            bannerAd.adNative.loadBannerExpressAd(adSlot, new BannerExpressAdListener(bannerAd)); //请求广告
        }
    }

    public static void showFeedAd(Activity activity, AdConfig2 adConfig, ViewGroup container, AdManager.AdListener listener) {
        AdSdkManager.init(activity.getApplicationContext(), adConfig.appId);

        // The native feed path asks for up to 3 feed ads; the express path asks for one ad.
        if (adConfig.renderType == 2) {
            AdLog.info("<信息流>调用显示穿山甲(自渲染)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            FeedAdWrapper feedAd = new FeedAdWrapper(activity, adConfig.slotId, container, listener);

            AdLog.info("<信息流>调用展示穿山甲(自渲染)广告接口:{}", feedAd.codeId);
            feedAd.adNative = AdSdkManager.getAdManager().createAdNative(feedAd.activity.getApplicationContext());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(feedAd.codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setAdCount(3)
                    .build();

            feedAd.adNative.loadFeedAd(adSlot, new FeedAdListener(feedAd));
        } else {
            AdLog.info("<信息流>调用显示穿山甲(模版)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            NativeExpressAdWrapper nativeExpressAd = new NativeExpressAdWrapper(activity, adConfig.slotId, container, listener);

            AdLog.info("<信息流>调用展示穿山甲(模版)广告接口:{}", nativeExpressAd.codeId);
            nativeExpressAd.adNative = AdSdkManager.getAdManager().createAdNative(nativeExpressAd.activity.getApplicationContext());

            // 17 dp is converted to pixels and subtracted from the wrapper's own minScreenSide
            // field, so any later code that reads that field sees the reduced value.
            int marginSize = DspUtils.dipToPx(nativeExpressAd.activity.getApplicationContext(), 17f);
            nativeExpressAd.minScreenSide -= marginSize;

            // Example: if minScreenSide is 1080 and the margin is 51 px, the field becomes 1029,
            // and at a density of 3 pxToDip gives 343 dp as the express width.
            int adWidth = DspUtils.pxToDip(nativeExpressAd.activity.getApplicationContext(), (float) nativeExpressAd.minScreenSide);
            AdLog.info("<信息流>调用展示穿山甲(模版)广告接口:{}, {}", nativeExpressAd.codeId, adWidth);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(nativeExpressAd.codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setExpressViewAcceptedSize(adWidth, 0)
                    .setAdCount(1)
                    .build();

            nativeExpressAd.adNative.loadNativeExpressAd(adSlot, new NativeExpressAdListener(nativeExpressAd));
        }
    }

    /**
     * This method takes no container or listener; results go to the AdResultCallback through
     * RewardVideoAdListener. The reward name, amount 1, an empty user id and orientation 1 are
     * fixed for every call.
     */
    public static void showRewardVideoAd(Activity activity, AdConfig2 adConfig, AdManager.AdResultCallback callback) {
        AdLog.info("<视频>调用显示穿山甲(自渲染)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
        AdSdkManager.init(activity.getApplicationContext(), adConfig.appId);

        RewardVideoAdWrapper rewardVideoAd = new RewardVideoAdWrapper(activity, adConfig.slotId, callback);
        // Unlike the other methods, this loader is built from the wrapper's context field rather
        // than from its activity.
        AdSdkManager.getAdManager().createAdNative(rewardVideoAd.context).loadRewardVideoAd(
                new AdSlot.Builder().setCodeId(rewardVideoAd.codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardName("道具")//奖励的名称
                        .setRewardAmount(1)//奖励的数量
                        .setUserID("")//用户id
                        .setOrientation(1)
                        .build(),
                new RewardVideoAdListener(rewardVideoAd));
    }

    /**
     * Logs the SDK version at error level on every call, with "NULL" when the instance or manager
     * is missing, then returns the manager or null. Every caller in this class runs init first, so
     * instance is already set when this runs.
     */
    private static TTAdManager getAdManager() {
        String sdkVersion = "NULL";
        if (AdSdkManager.instance != null && AdSdkManager.instance.adManager != null) {
            sdkVersion = AdSdkManager.instance.adManager.getSDKVersion();
        }
        AdLog.error("<广告>穿山甲SDK版本:{}", sdkVersion);

        return (AdSdkManager.instance != null) ? AdSdkManager.instance.adManager : null;
    }
}
