/*
 * Receives the result of an express (template) interstitial load request and hands the first ad to
 * the shared wrapper. It attaches an interaction listener, plus a download listener for download
 * ads, and then asks the ad to render. Errors and empty results report onAdClosed to the caller
 * and release the wrapper, so a failed load ends the session.
 */
package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

final class InterstitialExpressAdListener implements TTAdNative.NativeExpressAdListener {
    final InterstitialExpressAdWrapper wrapper;

    InterstitialExpressAdListener(InterstitialExpressAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(int code, String message) {
        AdLog.error("<插屏>加载穿山甲(模版)广告失败:{}, {}", code, message);
        if (wrapper.container != null) {
            wrapper.container.removeAllViews();
        }
        if (wrapper.callback != null) {
            wrapper.callback.onAdClosed();
        }
        wrapper.release();
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        AdLog.error("<插屏>加载穿山甲(模版)广告完成:{}", ads != null ? ads.size() : "NULL");
        if (ads == null || ads.size() == 0) {
            if (wrapper.callback != null) {
                wrapper.callback.onAdClosed();
            }
            wrapper.release();
            return;
        }
        // onAdLoaded is reported before rendering starts, so the caller hears of the load even if
        // rendering later fails.
        if (wrapper.callback != null) {
            wrapper.callback.onAdLoaded("SDK_0003");
        }
        // Only the first ad is used; it is stored on the wrapper so that release can destroy it
        // later.
        wrapper.expressAd = ads.get(0);
        TTNativeExpressAd expressAd = wrapper.expressAd;
        expressAd.setExpressInteractionListener(new InterstitialExpressInteractionListener(wrapper));
        // Interaction type 4 is an app download ad
        if (expressAd.getInteractionType() == 4) {
            expressAd.setDownloadListener(new InterstitialExpressDownloadListener(wrapper));
        }
        // Rendering starts only after the listeners are attached, so the render result can reach
        // the interaction listener.
        wrapper.expressAd.render();
    }
}
