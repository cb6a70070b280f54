/*
 * Main-thread task that puts a winning banner ad on screen. When the manager has a bannerHolder,
 * it replaces the holder's view with a new BannerAdView built on the given container and hands it
 * the ad. It does nothing when the holder or the ad is null.
 */
package com.bytedance.bdtracker;

import android.widget.RelativeLayout;

final class BannerAdShowTask implements Runnable {
    private final DspAdManager manager;
    private final AdInfo adInfo;
    private final RelativeLayout container;

    BannerAdShowTask(DspAdManager manager, AdInfo adInfo, RelativeLayout container) {
        this.manager = manager;
        this.adInfo = adInfo;
        this.container = container;
    }

    @Override
    public void run() {
        if (manager.bannerHolder != null && adInfo != null) {
            DspAdManager2 holder = manager.bannerHolder;
            if (holder.bannerView != null) {
                holder.bannerView = null;
                holder.bannerView = new BannerAdView(container);
            } else {
                holder.bannerView = new BannerAdView(container);
            }
            holder.bannerView.setAdInfo(adInfo);
        }
    }
}
