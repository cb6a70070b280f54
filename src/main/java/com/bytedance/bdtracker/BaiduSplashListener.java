/*
 * Passes the Baidu splash callbacks on to splashAd.listener. Ready hands over the splash
 * container, clicks are forwarded, and both close and failure are terminal: the listener is told
 * first and destroy() runs after.
 */
package com.bytedance.bdtracker;

import com.baidu.mobads.SplashAdListener;

final class BaiduSplashListener implements SplashAdListener {

    final BaiduSplashAd splashAd;

    BaiduSplashListener(BaiduSplashAd splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public final void onAdClosed() {
        Logger2.info("<开屏>关闭百度开屏广告.");
        if (this.splashAd.listener != null) {
            this.splashAd.listener.onAdComplete();
        }
        this.splashAd.destroy();
    }

    @Override
    public final void onAdFailed(String error) {
        Logger2.info("<开屏>展示百度开屏广告失败:{}", error);
        if (this.splashAd.listener != null) {
            this.splashAd.listener.onAdShowFailed();
        }
        this.splashAd.destroy();
    }

    @Override
    public final void onAdReady() {
        Logger2.info("<开屏>展示百度开屏广告成功.");
        if (this.splashAd.listener != null) {
            // The listener gets the container the splash was placed in, not a view from the SDK.
            this.splashAd.listener.onAdReady(this.splashAd.container);
        }
    }

    @Override
    public final void onAdClicked() {
        Logger2.info("<开屏>点击百度开屏广告.");
        if (this.splashAd.listener != null) {
            this.splashAd.listener.onAdClicked();
        }
    }
}
