/*
 * Holds the state for one template feed ad: the activity, code id, target container, loaded ad and
 * callback. NativeExpressAdListener fills this state in and release tears it down.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public final class NativeExpressAdWrapper {
    int minScreenSide;
    Activity activity;
    String codeId;
    ViewGroup container;
    TTAdNative adNative;
    TTNativeExpressAd expressAd;
    AdManager.AdListener callback;

    /**
     * activity must be non-null, because its application context supplies the screen size;
     * minScreenSide keeps the shorter of width and height.
     */
    public NativeExpressAdWrapper(Activity activity, String codeId, ViewGroup container, AdManager.AdListener callback) {
        super();
        this.activity = activity;
        this.codeId = codeId;
        this.container = container;
        this.callback = callback;
        int[] screenSize = DspUtils.getScreenSize(this.activity.getApplicationContext());
        this.minScreenSide = Math.min(screenSize[0], screenSize[1]);
    }

    /**
     * Destroys the loaded ad before dropping references and empties the container. A second call
     * finds both null and only nulls fields again. Callbacks must fire before this, since callback
     * is nulled.
     */
    protected final void release() {
        this.adNative = null;
        if (this.expressAd != null) {
            this.expressAd.destroy();
            this.expressAd = null;
        }
        this.activity = null;
        this.codeId = null;
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.callback = null;
    }
}
