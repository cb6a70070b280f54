/*
 * Holds the state that one self-rendered interstitial request shares with its listeners: the
 * activity, slot id, container, caller callback and ad loader. release empties the container and
 * nulls every field, after which listeners that check callback or container do nothing.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;

public final class InterstitialNativeAdWrapper {
    Activity activity;
    String codeId;
    ViewGroup container;

    AdManager.AdListener callback;
    TTAdNative adNative;

    public InterstitialNativeAdWrapper(Activity activity, String codeId, ViewGroup container, AdManager.AdListener callback) {
        this.activity = activity;
        this.codeId = codeId;
        this.container = container;
        this.callback = callback;
    }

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
