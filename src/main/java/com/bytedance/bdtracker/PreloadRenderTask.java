/*
 * Callable posted by PreloadCallback2 that replaces the splash controller's current ad view with a
 * BannerAdView built from the first resource of the result.
 */
package com.bytedance.bdtracker;

import com.ak.torch.plak.banner.BannerAdView;

import java.util.List;
import java.util.concurrent.Callable;

final class PreloadRenderTask implements Callable {
    private PreloadCallback2 owner;
    private ResultListener.Result result;

    PreloadRenderTask(PreloadCallback2 preloadCallback2, ResultListener.Result result) {
        owner = preloadCallback2;
        this.result = result;
    }

    @Override
    public Object call() {
        SplashAdController2 spl = owner.owner.controller;
        VideoResource resource = (VideoResource) ((List) result.value).get(0);
        // Any existing view is closed and cleared first. A new view is built only while the
        // controller's timer is set, and the call always returns null.
        if (spl.adData != null) {
            spl.adData.close(false);
            spl.adData = null;
        }
        if (spl.timer != null) {
            spl.adData = new BannerAdView(spl.activity, spl.container, resource, spl.adSlot, spl.duration, spl);
        }
        return null;
    }
}
