/*
 * Main-thread task that shows a screen ad. When the manager has a screenHolder, it replaces the
 * holder's adView with a new ScreenAdView on the given container and hands it the ad; without a
 * holder or an ad it does nothing.
 */
package com.bytedance.bdtracker;

import android.widget.RelativeLayout;

final class ScreenAdShowTask implements Runnable {
    private final DspAdManager manager;
    private final AdInfo adInfo;
    private final RelativeLayout container;

    ScreenAdShowTask(DspAdManager manager, AdInfo adInfo, RelativeLayout container) {
        this.manager = manager;
        this.adInfo = adInfo;
        this.container = container;
    }

    @Override
    public void run() {
        if (manager.screenHolder != null && adInfo != null) {
            ScreenAdHolder holder = manager.screenHolder;
            if (holder.adView != null) {
                holder.adView = null;
                holder.adView = new ScreenAdView(container);
            } else {
                holder.adView = new ScreenAdView(container);
            }
            holder.adView.setAdInfo(adInfo);
        }
    }
}
