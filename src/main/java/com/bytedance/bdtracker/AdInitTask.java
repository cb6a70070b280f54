/*
 * Callable that AdButtonClickListener submits after a click; it reads the banner's listener
 * through the static accessor and returns null.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.Callable;

import com.ak.torch.plak.banner.BannerAdView;

final class AdInitTask implements Callable {
    private AdButtonClickListener clickHandler;

    AdInitTask(AdButtonClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public final Object call() {
        BannerAdView.getListener(clickHandler.ad);
        return null;
    }
}
