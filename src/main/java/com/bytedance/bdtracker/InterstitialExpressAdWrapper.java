/*
 * Holds the state that one express interstitial request shares among its listeners: the activity,
 * slot id, target container, caller callback and the loaded ad. release destroys the ad, empties
 * the container and nulls each field. After that, listeners that find callback or container null
 * stay silent.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public final class InterstitialExpressAdWrapper {
    Activity activity;
    String codeId;
    ViewGroup container;

    AdManager.AdListener callback;
    TTAdNative adNative;
    TTNativeExpressAd expressAd;

    public InterstitialExpressAdWrapper(Activity activity, String codeId, ViewGroup container, AdManager.AdListener callback) {
        this.activity = activity;
        this.codeId = codeId;
        this.container = container;
        this.callback = callback;
    }

    protected final void release() {
        if (expressAd != null) {
            // destroy has to run before the reference is dropped, because afterwards nothing can
            // reach the ad.
            expressAd.destroy();
            expressAd = null;
        }
        adNative = null;
        activity = null;
        codeId = null;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        callback = null;
    }
}
