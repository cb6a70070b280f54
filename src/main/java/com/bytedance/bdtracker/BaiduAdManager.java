/*
 * Shows Baidu splash and native ads, setting the Baidu app id from each AdConfig2 before a
 * renderer is built. Both show methods log, call initBaiduSdk with the config's appId, then
 * construct and show a renderer with the slotId. setAppSid runs on each valid call, so the latest
 * appId is the one set, while the private singleton is created once under a lock.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;

// 百度广告管理类,封装开屏、信息流
public class BaiduAdManager {

    // 静态单例
    private static BaiduAdManager instance = null;


    // 私有构造函数,防止外部实例化
    private BaiduAdManager() {
        // Runs only when initBaiduSdk creates the singleton, so at most once.
        com.baidu.mobads.utils.h.a(50);
    }


    // 初始化百度SDK资源(开屏、信息流)
    private static void initBaiduSdk(Context context, String appId) {
        // 参数合法判断
        if (context == null || TextUtils.isEmpty(appId)) {
            // This return skips both setAppSid and singleton creation, but the calling show
            // methods still go on to build and show their renderers.
            return;
        }

        // 百度SDK初始化
        AdView.setAppSid(appId);

        // The singleton is created only here, after setAppSid.
        if (instance == null) {
            synchronized (BaiduAdManager.class) {
                if (instance == null) {
                    instance = new BaiduAdManager();
                }
            }
        }
    }


    // 展示百度(开屏)广告
    public static void showSplashAd(Activity activity, AdConfig2 adConfig, ViewGroup adContainer, AdManager.AdListener adListener) {
        AdLog.info("<开屏>调用显示百度广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);

        // 初始化百度广告(注意:初始化必须要保证在加载广告之前)
        initBaiduSdk(activity.getApplicationContext(), adConfig.appId);

        // The splash renderer takes the slotId; the appId was applied just above.
        BaiduSplashAd baiduSplashAd = new BaiduSplashAd(activity, adConfig.slotId, adContainer, adListener);
        baiduSplashAd.show();
    }


    // 展示百度(信息流)广告
    public static void showNativeAd(Context context, AdConfig2 adConfig, ViewGroup adContainer, AdManager.AdListener adListener) {
        AdLog.info("<信息流>调用显示百度广告信息接口:{}, {}", adConfig.appId, adConfig.slotId);

        // 初始化百度广告(注意:初始化必须要保证在加载广告之前)
        initBaiduSdk(context, adConfig.appId);

        // This renderer receives whichever context the caller passed.
        BaiduNativeAdRenderer baiduRenderer = new BaiduNativeAdRenderer(context, adConfig.slotId, adContainer, adListener);
        baiduRenderer.show();
    }
}
