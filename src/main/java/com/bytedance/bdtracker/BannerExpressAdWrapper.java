/*
 * Holds the inputs and the loaded template ad for one banner load. release() tears everything down
 * in one call: it destroys the ad, empties the container and drops every reference, so later
 * readers find only nulls.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * State for one template TT banner load, shared by its listeners. Any listener may call release(),
 * so readers null-check fields first.
 */
public final class BannerExpressAdWrapper {
    Activity activity;
    String codeId;
    ViewGroup container;
    AdManager.AdListener callback;
    TTAdNative adNative;
    TTNativeExpressAd expressAd;

    public BannerExpressAdWrapper(Activity activity, String codeId, ViewGroup container, AdManager.AdListener callback) {
        this.activity = activity;
        this.codeId = codeId;
        this.container = container;
        this.callback = callback;
    }

    /**
     * A second call does nothing more, since expressAd and container are already null and the
     * other fields are simply nulled again.
     */
    protected final void release() {
        if (expressAd != null) {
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
