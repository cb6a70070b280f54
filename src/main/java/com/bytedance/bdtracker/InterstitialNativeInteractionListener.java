/*
 * Passes self-rendered ad interactions on to the caller's callback. Both kinds of click report
 * onAdClicked and then release the wrapper, which empties the container and drops the callback, so
 * the interstitial is removed after its first click. onAdShow reports the ad's view through
 * onAdReady, or null when no ad is given.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;

final class InterstitialNativeInteractionListener implements TTNativeAd.AdInteractionListener {
    final InterstitialNativeAdWrapper wrapper;

    InterstitialNativeInteractionListener(InterstitialNativeAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onAdClicked(View view, TTNativeAd ad) {
        AdLog.info("<横幅>穿山甲(自渲染)广告点击:{}", ad);
        if (wrapper.callback != null) {
            wrapper.callback.onAdClicked();
        }
        wrapper.release();

    }

    @Override
    public final void onAdCreativeClick(View view, TTNativeAd ad) {
        AdLog.info("<横幅>穿山甲(自渲染)广告点击创意按钮:{}", ad);
        if (wrapper.callback != null) {
            wrapper.callback.onAdClicked();
        }
        wrapper.release();
    }

    @Override
    public final void onAdShow(TTNativeAd ad) {
        AdLog.info("<横幅>穿山甲(自渲染)广告展示:{}", ad);
        if (wrapper.callback != null) {
            wrapper.callback.onAdReady(ad != null ? ad.getAdView() : null);
        }
    }

}
