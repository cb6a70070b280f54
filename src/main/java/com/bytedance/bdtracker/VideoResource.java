/*
 * Front object for one loaded ad. It holds an interaction handler, forwards views, touches and
 * release to it, and exposes the ad's JSON through it. After destroy drops the handler, show and
 * click calls do nothing, isValid is false and getAdJson returns an empty object.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import org.json.JSONObject;

/**
 * One loaded native/banner ad as the host sees it; shows, clicks and release go to its
 * per-ad controller.
 */
public final class VideoResource {
    private AdInteractionHandler handler;

    /**
     * Hears the dismissal of the view this ad is shown in.
     */
    private AdDismissListener callback;

    public VideoResource(AdInteractionHandler handler) {
        this.handler = handler;
    }

    public final AdInteractionHandler getAdHandler() {
        return this.handler;
    }

    public final AdDismissListener getCallback() {
        return this.callback;
    }

    /**
     * The ad material (title, contentimg, imgs, video ...), local file URLs where cached.
     */
    public final JSONObject getAdJson() {
        return this.handler == null ? new JSONObject() : this.handler.toJson();
    }

    public final String getContent() {
        return getAdJson().toString();
    }

    public final JSONObject getVideo() {
        return JsonUtils.getJsonObject(getAdJson(), "video");
    }

    /**
     * The ad's "action" JSON: path, app_pkg, app_name, app_md5 ...
     */
    public final JSONObject getAppInfo() {
        // Reads through the handler without a null check, as getActionType and getKey do, so call
        // these only before destroy.
        return JsonUtils.getJsonObject(this.handler.getMaterial().getJson(), "action");
    }

    public final int getActionType() {
        // Gives -1 when the material has no action_type.
        return this.handler.getMaterial().getJson().optInt("action_type", -1);
    }

    public final String getKey() {
        return this.handler.getName();
    }

    public final boolean isValid() {
        return this.handler != null && this.handler.isValid();
    }

    public final void onShown(View view) {
        if (this.handler != null) {
            this.handler.addView(view);
        }
    }

    /**
     * Same as onShown; handleClick likewise only forwards to onClicked.
     */
    public final void bindView(View view) {
        onShown(view);
    }

    public final void onClicked(Activity activity, View view, Point down, Point up) {
        if (this.handler != null) {
            this.handler.handleTouch(activity, view, down, up);
        }
    }

    public final void handleClick(Activity activity, View view, Point down, Point up) {
        onClicked(activity, view, down, up);
    }

    public final void destroy() {
        if (this.handler != null) {
            // Passes null to removeView before the handler is dropped, so the handler hears of the
            // release first.
            this.handler.removeView(null);
        }
        this.handler = null;
    }
}
