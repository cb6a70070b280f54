/*
 * Thin facade over an AdInteractionHandler: every method delegates to it, and readiness is derived
 * from the handler's JSON. The handler must not be null, since every call goes through it.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import org.json.JSONObject;

/**
 * One loaded splash/video ad as the host sees it; shows, clicks and close go to its per-ad
 * controller.
 */
public final class AdPayload {
    private final AdInteractionHandler handler;

    public AdPayload(AdInteractionHandler handler) {
        this.handler = handler;
    }

    public final AdInteractionHandler getAdData() {
        return this.handler;
    }

    public final JSONObject getJson() {
        return this.handler.toJson();
    }

    /**
     * Its video is on the device, so the video player can show it.
     */
    public final boolean isReady() {
        return getJson().optString("video", "").startsWith("file://");
    }

    /**
     * The key the controller is kept under in LayouterCache.
     */
    public final String getSlotId() {
        return this.handler.getName();
    }

    public final void bindView(View view) {
        this.handler.addView(view);
    }

    public final void handleClick(Activity activity, View view, Point down, Point up) {
        this.handler.handleTouch(activity, view, down, up);
    }

    public final void close() {
        // Closing only sets the handler's visibility to GONE; nothing is released here.
        this.handler.setVisibility(View.GONE);
    }
}
