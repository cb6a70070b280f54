/*
 * Carries the activity, code id, container and callback for one self-rendered banner load.
 * release() empties the container and nulls every field, leaving nothing for later callbacks to
 * act on.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * State for one self-rendered TT banner load, shared by its listeners. Any listener may call release(),
 * so readers null-check fields first.
 */
public final class BannerNativeAdWrapper {
    Activity activity;
    String codeId;
    ViewGroup container;
    AdManager.AdListener callback;
    TTAdNative adNative;

    public BannerNativeAdWrapper(Activity activity, String codeId, ViewGroup container, AdManager.AdListener callback) {
        this.activity = activity;
        this.codeId = codeId;
        this.container = container;
        this.callback = callback;
    }

    /**
     * There is no ad object to destroy here, unlike the template wrapper. A second call finds
     * container already null and only re-nulls the fields.
     */
    protected final void release() {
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
