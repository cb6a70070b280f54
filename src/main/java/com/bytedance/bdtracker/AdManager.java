/*
 * Chooses an ad SDK for each display request (splash, interstitial, banner, native, reward video)
 * and hands the request to that SDK's loader or manager. Each show method follows the same path:
 * check the network, read the last SDK id stored through SpUtils under a per-format key, and ask
 * AdConfigManager for the next id using a format code (banner 1, interstitial 2, splash 3, native
 * 4, reward video 5). It then fetches an AdConfig2, saves its sdkId back under the same key, and
 * branches on that id, ignoring case. Every path that reaches no SDK ends in onAdClosed, or in
 * onFailed for reward video. init sets up the DSP SDK and the config request that these lookups
 * draw on.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

// 对外接口管理类,封装公用广告位SDK
public class AdManager {

    // 单例
    private static AdManager instance = null;

    // 私有构造函数
    private AdManager() {
    }

    // 公用SDK初始化
    public static void init(Context context) {
        // Double-checked lock so that concurrent init calls create one AdManager. The DSP init,
        // the config request and the NATIVE reset below sit outside the null check, so they run on
        // every init call.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }

        // 初始化DSP广告SDK
        DspAdSdk.init(context);

        // 请求公用广告平台配置信息
        AdConfigManager.requestConfigs(context);

        // 默认值设置
        SpUtils.put(context, "NATIVE", "");
    }

    // 广告展示 -- 开屏
    public static void showSplashAd(Activity activity, ViewGroup adContainer, AdListener adListener) {
        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // When the network is unavailable, the method returns before any config lookup and
            // leaves the stored SPLASH id unchanged.
            AdLog.error("<开屏>展示广告失败, 网络不可用.");
            adListener.onAdClosed();
            return;
        }

        // 获取上次展示的SDKId
        String lastId = SpUtils.get(activity.getApplicationContext(), "SPLASH");
        // The code 3 marks splash and is passed again to selectConfig below. For example, if
        // "SPLASH" holds "SDK_0001", that id goes in as lastId and the returned id decides the
        // branch.
        String nextId = AdConfigManager.getNextSdkId(lastId, 3);
        AdLog.info("<开屏>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", lastId, nextId);

        // 获取基础配置信息
        AdConfig2 adConfig = AdConfigManager.selectConfig(activity.getApplicationContext(), nextId, 3, null);
        // A null config returns before the save step, so the next call starts again from the same
        // lastId.
        if (adConfig == null) {
            AdLog.info("<开屏>根据SDKId:{} 获取广告位配置信息为空.", nextId);
            adListener.onAdClosed();
            return;
        }

        // 保存本次展示的SDKId
        SpUtils.put(activity.getApplicationContext(), "SPLASH", adConfig.sdkId);

        // 公用广告平台SDK展示广告
        if ("SDK_0003".equalsIgnoreCase(adConfig.sdkId)) {
            // The saved value is adConfig.sdkId, the id used for this dispatch, not nextId. It is
            // stored before dispatch, so it is recorded even if the SDK then fails or the else
            // branch rejects it.
            AdSdkManager.showSplashAd(activity, adConfig, adContainer, adListener);
        }
        // 广点通SDK展示广告
        else if ("SDK_0001".equalsIgnoreCase(adConfig.sdkId)) {
            AdLog.info("<开屏>调用显示广点通广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            // A new loader is built on each call from the config's appId and slotId, and show()
            // starts it.
            SplashAdLoader2 gdtLoader = new SplashAdLoader2(activity, adConfig.appId, adConfig.slotId, adContainer, adListener);
            gdtLoader.show();
        }
        // 百度SDK展示广告
        else if ("SDK_0002".equalsIgnoreCase(adConfig.sdkId)) {
            // BaiduAdManager receives the whole config and sets the Baidu app id itself before
            // loading.
            BaiduAdManager.showSplashAd(activity, adConfig, adContainer, adListener);
        }
        // DSP自渲染广告
        else if ("SDK_0005".equalsIgnoreCase(adConfig.sdkId)) {
            // The DSP path uses none of adConfig; its SDK was set up in init.
            DspAdSdk.showSplashAd(activity, adContainer, adListener);
        }
        // 360SDK展示广告
        else if ("SDK_0004".equalsIgnoreCase(adConfig.sdkId)) {
            AdLog.info("<开屏>调用显示360广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            // SDK_0004 needs SdkInitializer.init with this config's appId before the controller is
            // created, and it is called again on every show.
            SdkInitializer.init(activity.getApplicationContext(), adConfig.appId);
            SplashAdController3 zhliLoader = new SplashAdController3(activity, adConfig.appId, adConfig.slotId, adContainer, adListener);
            zhliLoader.show();
        }
        // 不支持的SDK
        else {
            // Unknown ids reach this branch only after they have been saved as the last SPLASH id.
            AdLog.error("<开屏>展示广告失败, 不支持的SDKId:{}", adConfig.sdkId);
            adListener.onAdClosed();
        }
    }


    // 广告展示 -- 插屏
    public static void showInterstitialAd(Activity activity, ViewGroup adContainer, AdListener adListener) {
        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // When offline, the method closes at once and keeps the stored INTERSTITIAL id.
            AdLog.error("<插屏>展示广告失败, 网络不可用.");
            adListener.onAdClosed();
            return;
        }

        // 获取上次展示的SDKId
        String lastId = SpUtils.get(activity.getApplicationContext(), "INTERSTITIAL");
        // Format code 2 marks an interstitial here and in selectConfig below.
        String nextId = AdConfigManager.getNextSdkId(lastId, 2);
        AdLog.info("<插屏>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", lastId, nextId);

        // 获取基础配置信息
        AdConfig2 adConfig = AdConfigManager.selectConfig(activity.getApplicationContext(), nextId, 2, null);
        // With no config there is no save, so the next call repeats the lookup from the same
        // lastId.
        if (adConfig == null) {
            AdLog.info("<插屏>根据SDKId:{} 获取广告位配置信息为空.", nextId);
            adListener.onAdClosed();
            return;
        }

        // 保存本次展示的SDKId
        SpUtils.put(activity.getApplicationContext(), "INTERSTITIAL", adConfig.sdkId);

        // 公用广告平台SDK展示广告
        if ("SDK_0003".equalsIgnoreCase(adConfig.sdkId)) {
            // The id was saved before this branch chain, whichever branch runs.
            AdSdkManager.showInterstitialAd(activity, adConfig, adContainer, adListener);
        }
        // 广点通SDK展示广告
        else if ("SDK_0001".equalsIgnoreCase(adConfig.sdkId)) {
            AdLog.info("<插屏>调用显示广点通广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            // This is a dedicated interstitial loader built per call from appId and slotId.
            InterstitialAdLoader gdtLoader = new InterstitialAdLoader(activity, adConfig.appId, adConfig.slotId, adContainer, adListener);
            gdtLoader.show();
        }
        // 百度SDK展示广告
        else if ("SDK_0002".equalsIgnoreCase(adConfig.sdkId)) {
            // 百度SDK暂不支持插屏广告
            AdLog.error("<插屏>不支持百度SDK广告:{}", adConfig.sdkId);
            // SDK_0002 is rejected, but it is already saved, so the next interstitial lookup
            // starts from it.
            adListener.onAdClosed();
        }
        // DSP自渲染广告
        else if ("SDK_0005".equalsIgnoreCase(adConfig.sdkId)) {
            // The DSP path ignores adConfig and uses only the activity, container and listener.
            DspAdSdk.showInterstitialAd(activity, adContainer, adListener);
        }
        // 360SDK展示广告
        else if ("SDK_0004".equalsIgnoreCase(adConfig.sdkId)) {
            // The 360 SDK is rejected for interstitials, but the listener is still closed, like
            // the Baidu branch above.
            AdLog.error("<插屏>不支持360SDK广告:{}", adConfig.sdkId);
            adListener.onAdClosed();
        }
        // 不支持的SDK
        else {
            // The listener is closed here even though the unsupported id has been stored.
            AdLog.error("<插屏>展示广告失败, 不支持的SDKId:{}", adConfig.sdkId);
            adListener.onAdClosed();
        }
    }

    // 广告展示 -- 横幅
    public static void showBannerAd(Activity activity, ViewGroup adContainer, AdListener adListener) {
        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // When offline, the method closes without touching the BANNER key.
            AdLog.error("<横幅>展示广告失败, 网络不可用.");
            adListener.onAdClosed();
            return;
        }

        // 获取上次展示的SDKId
        String lastId = SpUtils.get(activity.getApplicationContext(), "BANNER");
        // Format code 1 marks a banner, matching the selectConfig call below.
        String nextId = AdConfigManager.getNextSdkId(lastId, 1);
        AdLog.info("<横幅>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", lastId, nextId);

        // 获取基础配置信息
        AdConfig2 adConfig = AdConfigManager.selectConfig(activity.getApplicationContext(), nextId, 1, null);
        // A null config skips the save, so the stored id stays as it was.
        if (adConfig == null) {
            AdLog.info("<横幅>根据SDKId:{} 获取广告位配置信息为空.", nextId);
            adListener.onAdClosed();
            return;
        }

        // 保存本次展示的SDKId
        SpUtils.put(activity.getApplicationContext(), "BANNER", adConfig.sdkId);

        // 公用广告平台SDK展示广告
        if ("SDK_0003".equalsIgnoreCase(adConfig.sdkId)) {
            // The id is recorded under BANNER before dispatch.
            AdSdkManager.showBannerAd(activity, adConfig, adContainer, adListener);
        }
        // 广点通SDK展示广告
        else if ("SDK_0001".equalsIgnoreCase(adConfig.sdkId)) {
            AdLog.info("<横幅>调用显示广点通广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            // A banner loader is created per call; show() starts loading into adContainer.
            BannerAdLoader gdtLoader = new BannerAdLoader(activity, adConfig.appId, adConfig.slotId, adContainer, adListener);
            gdtLoader.show();
        }
        // 百度SDK展示广告
        else if ("SDK_0002".equalsIgnoreCase(adConfig.sdkId)) {
            // 百度SDK不展示横幅广告
            adListener.onAdClosed();
        }
        // DSP自渲染广告
        else if ("SDK_0005".equalsIgnoreCase(adConfig.sdkId)) {
            // The DSP banner needs no config values.
            DspAdSdk.showBannerAd(activity, adContainer, adListener);
        }
        // 360SDK展示广告
        else if ("SDK_0004".equalsIgnoreCase(adConfig.sdkId)) {
            AdLog.info("<横幅>调用显示360广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            // The 360 SDK is initialised with this config's appId before Ad360Banner is built, as
            // in the splash path.
            SdkInitializer.init(activity.getApplicationContext(), adConfig.appId);
            Ad360Banner zhliLoader = new Ad360Banner(activity, adConfig.appId, adConfig.slotId, adContainer, adListener);
            zhliLoader.show();
        }
        // 不支持的SDK
        else {
            // The listener is closed after the unknown id has been stored.
            AdLog.error("<横幅>展示广告失败, 不支持的SDKId:{}", adConfig.sdkId);
            adListener.onAdClosed();
        }
    }


    // 广告展示 -- 信息流
    public static void showNativeAd(Activity activity, ViewGroup adContainer, AdListener adListener) {
        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // When offline, the method closes at once and the NATIVE key keeps its value.
            AdLog.error("<信息流>展示广告失败, 网络不可用.");
            adListener.onAdClosed();
            return;
        }

        // 获取上次展示的SDKId
        String lastId = SpUtils.get(activity.getApplicationContext(), "NATIVE");
        // Format code 4 marks native. Because init clears NATIVE, the first native request after
        // init passes an empty lastId.
        String nextId = AdConfigManager.getNextSdkId(lastId, 4);
        AdLog.info("<信息流>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", lastId, nextId);

        // 获取基础配置信息
        AdConfig2 adConfig = AdConfigManager.selectConfig(activity.getApplicationContext(), nextId, 4, null);
        // A null config leaves NATIVE untouched.
        if (adConfig == null) {
            AdLog.info("<信息流>根据SDKId:{} 获取广告位配置信息为空.", nextId);
            adListener.onAdClosed();
            return;
        }

        // 保存本次展示的SDKId
        SpUtils.put(activity.getApplicationContext(), "NATIVE", adConfig.sdkId);

        // 公用广告平台SDK展示广告
        if ("SDK_0003".equalsIgnoreCase(adConfig.sdkId)) {
            // The common platform uses showFeedAd for native ads.
            AdSdkManager.showFeedAd(activity, adConfig, adContainer, adListener);
        }
        // 广点通SDK展示广告
        else if ("SDK_0001".equalsIgnoreCase(adConfig.sdkId)) {

            // 区分广点通(自渲染)/(模版)信息
            // 自渲染广告信息
            if (adConfig.renderType == 2) {
                // renderType 2 selects the unified (self-rendered) loader; any other value,
                // including 0 or 1, goes to the express (template) loader.
                AdLog.info("<信息流>调用显示广点通(自渲染)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
                NativeUnifiedAdLoader gdtLoader = new NativeUnifiedAdLoader(activity, adConfig.appId, adConfig.slotId, adContainer, adListener);
                gdtLoader.show();
            }
            // 模版广告信息
            else {
                AdLog.info("<信息流>调用显示广点通(模版)广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
                NativeExpressAdLoader gdtLoader = new NativeExpressAdLoader(activity, adConfig.appId, adConfig.slotId, adContainer, adListener);
                gdtLoader.show();
            }
        }
        // 百度SDK展示广告
        else if ("SDK_0002".equalsIgnoreCase(adConfig.sdkId)) {
            // The Baidu native path gets the application context, not the activity.
            BaiduAdManager.showNativeAd(activity.getApplicationContext(), adConfig, adContainer, adListener);
        }
        // DSP自渲染广告
        else if ("SDK_0005".equalsIgnoreCase(adConfig.sdkId)) {
            // The DSP native ad is shown through showInfoFlowAd, with no config values.
            DspAdSdk.showInfoFlowAd(activity, adContainer, adListener);
        }
        // 360SDK展示广告
        else if ("SDK_0004".equalsIgnoreCase(adConfig.sdkId)) {
            // SdkInitializer runs before the log and the Ad360Native construction.
            SdkInitializer.init(activity.getApplicationContext(), adConfig.appId);
            AdLog.info("<信息流>调用显示360广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);
            Ad360Native ad360Native = new Ad360Native(activity, adConfig.appId, adConfig.slotId, adContainer, adListener);
            ad360Native.show();
        }
        // 不支持的SDK
        else {
            // This branch is reached after the unknown id has been saved as the last NATIVE id.
            AdLog.error("<信息流>展示广告失败, 不支持的SDKId:{}", adConfig.sdkId);
            adListener.onAdClosed();
        }
    }


    // 广告展示 -- 视频
    public static void showRewardVideoAd(Activity activity, String credits, AdResultCallback resultCallback) {
        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // Reward video reports failures through resultCallback.onFailed instead of an
            // AdListener.
            AdLog.error("<视频>展示广告失败, 网络不可用.");
            resultCallback.onFailed();
            return;
        }

        // 获取上次展示的SDKId
        String lastId = SpUtils.get(activity.getApplicationContext(), "REWARD_VIDEO");
        // Format code 5 marks reward video. Only this method passes credits to selectConfig; the
        // other formats pass null.
        String nextId = AdConfigManager.getNextSdkId(lastId, 5);
        AdLog.info("<视频>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", lastId, nextId);

        // 获取基础配置信息
        AdConfig2 adConfig = AdConfigManager.selectConfig(activity.getApplicationContext(), nextId, 5, credits);
        // A null config skips saving REWARD_VIDEO, so the next lookup starts from the same lastId.
        if (adConfig == null) {
            AdLog.error("<视频>根据SDKId:{}, 获取广告位配置信息为空.", nextId);
            resultCallback.onFailed();
            return;
        }

        // 保存本次展示的SDKId
        SpUtils.put(activity.getApplicationContext(), "REWARD_VIDEO", adConfig.sdkId);

        // 公用广告平台SDK展示广告
        if ("SDK_0003".equalsIgnoreCase(adConfig.sdkId)) {
            // The common platform receives the config and the result callback but no container.
            AdSdkManager.showRewardVideoAd(activity, adConfig, resultCallback);
        }
        // 广点通SDK展示广告
        else if ("SDK_0001".equalsIgnoreCase(adConfig.sdkId)) {
            // This loader takes no container; the result is reported through resultCallback.
            RewardVideoAdLoader rewardVideoAdLoader = new RewardVideoAdLoader(activity, adConfig.appId, adConfig.slotId, resultCallback);
            rewardVideoAdLoader.show();
        }
        // 百度SDK
        else if ("SDK_0002".equalsIgnoreCase(adConfig.sdkId)) {
            // SDK_0002 fails here after it has already been saved as the last reward-video id.
            AdLog.error("<视频>不支持百度SDK广告:{}", adConfig.sdkId);
            resultCallback.onFailed();
        }
        // DSP自渲染广告
        else if ("SDK_0005".equalsIgnoreCase(adConfig.sdkId)) {
            // DSP reward video is rejected, and its id stays recorded.
            AdLog.error("<视频>不支持DSP广告:{}", adConfig.sdkId);
            resultCallback.onFailed();
        }
        // 360SDK展示广告
        else if ("SDK_0004".equalsIgnoreCase(adConfig.sdkId)) {
            // SDK_0004 reward video fails immediately after its id has been saved.
            AdLog.error("<视频>不支持360SDK广告:{}", adConfig.sdkId);
            resultCallback.onFailed();
        }
        // 不支持的SDK
        else {
            // The catch-all failure for ids that match no known SDK.
            AdLog.error("<视频>展示广告失败, 不支持的SDKId:{}", adConfig.sdkId);
            resultCallback.onFailed();
        }
    }

    // 广告回调
    public interface AdResultCallback {
        /**
         * Used only by reward video; every non-dispatch path in showRewardVideoAd calls onFailed.
         */
        void onSuccess();
        void onFailed();
    }

    // 广告回调监听
    public interface AdListener {
        /**
         * Shared by splash, interstitial, banner and native; every non-dispatch path in their show
         * methods calls onAdClosed.
         */
        void onAdReady(View adView);
        void onAdLoaded(String sdkId);
        void onAdClicked();
        void onAdShowFailed();
        void onAdClosed();
        void onAdComplete();
    }
}
