/*
 * Main-thread task that shows an interstitial-style ad. It always builds a new
 * InterstitialAdShower on the container, stores it in the manager's nativeHolder and hands it the
 * ad, and does nothing when the holder or the ad is null.
 */
package com.bytedance.bdtracker;

import android.widget.RelativeLayout;

final class NativeAdShowTask implements Runnable {
    private final DspAdManager manager;
    private final AdInfo adInfo;
    private final RelativeLayout container;

    NativeAdShowTask(DspAdManager manager, AdInfo adInfo, RelativeLayout container) {
        this.manager = manager;
        this.adInfo = adInfo;
        this.container = container;
    }

    @Override
    public void run() {
        if (manager.nativeHolder != null && adInfo != null) {
            InterstitialAdHolder holder = manager.nativeHolder;
            holder.adView = new InterstitialAdShower(container);
            holder.adView.setAdInfo(adInfo);
        }
    }
}
