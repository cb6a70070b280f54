/*
 * Wraps one per-ad controller. The material getters read the controller's JSON on each call, and
 * the view callbacks forward shows, clicks and video playback to it. createBinder hands this
 * object to a NativeAdWrapper for video display.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

/**
 * One torch native ad for the native content views (TorchNativeContentAdView, AdMediaView): its
 * material, the optional listener of the host app, and the shows, clicks and video events that go
 * to its per-ad controller.
 */
public final class TorchNativeAd {
    /** The host's listener; it hears clicks and the impression before the controller. */
    public AdViewListener listener;
    private final BaseAdController controller;

    public TorchNativeAd(BaseAdController controller) {
        this.controller = controller;
    }

    /** The view binder showing this ad's video (NativeAdWrapper). */
    public final NativeAdViewBinder createBinder(Context context) {
        return new NativeAdWrapper(context, this);
    }

    public final JSONObject getJson() {
        return this.controller.toJson();
    }

    /** The material's template (plid): 10 fills the parent, 11 fills the width. */
    public final int getTemplateType() {
        // optInt gives 0 when plid is missing, which is neither template.
        return getJson().optInt("plid");
    }

    public final String getVideoUrl() {
        return getJson().optString("video", "");
    }

    public final boolean hasVideo() {
        // True only for a non-empty video value; a missing key reads as "" through the default.
        return !TextUtils.isEmpty(getVideoUrl());
    }

    public final void onShown(View view) {
        this.controller.onAdViewShown(view, false, 0);
    }

    public final void onClick(View view) {
        Context context = view.getContext();
        // The activity is passed only when the view's context is itself an Activity. A view built
        // with a wrapped context, such as a ContextThemeWrapper, gives null. No touch points are
        // supplied.
        this.controller.handleTouch(context instanceof Activity ? (Activity) context : null, view, null, null);
    }

    /** A playback event of the ad's video: 81 start, 82 pause, 83 stop, 84 progress, 85 end. */
    public final void onVideoEvent(View view, int event, int position) {
        this.controller.onVideoChanged(view, event, position, 0);
    }

    public final void onVideoClose(int position) {
        this.controller.onVideoProgress(position);
    }
}
