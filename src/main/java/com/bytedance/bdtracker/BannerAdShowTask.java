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
            if (holder.adLayer != null) {
                holder.adLayer = null;
                holder.adLayer = new BannerAdLayer(container);
            } else {
                holder.adLayer = new BannerAdLayer(container);
            }
            holder.adLayer.show(adInfo);
        }
    }
}
