/*
 * Handles a click on an ad: it caches the ad, sends click tracking and then passes the click to
 * the inherited handleClick. Only ads whose model process id is "0" are handled, and getType
 * returns the type given at construction.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

/**
 * 广告点击类
 */

public final class AdClickAction extends VideoAdController {
    private final int type;

    public AdClickAction(BaseAd adData, int type) {
        // The superclass gets ad type 0; the constructor's type is kept separately for getType.
        super(adData, 0);
        this.type = type;
    }

    @Override
    public void onAdClick(Activity activity, View clickView, int clickType, ClickInfo info, Point down, Point up) {
        if (adData == null)
            return;
        // Casts the model to MediavAd; any other process id returns before any caching or
        // tracking.
        if (!((MediavAd) adData.adModel).getProcessId().equals("0"))
            return;
        // Only model codes 0 and 1 are written to disk, while a non-empty alias also caches the ad
        // in memory.
        switch (adData.adModel.getCode()) {
            case 0:
            case 1:
                AdCacheStore.writeToDisk(adData);
                break;
        }
        if (!TextUtils.isEmpty(adData.adModel.getAlias())) {
            AdCacheStore.cacheInMemory(adData);
        }
        Logger.info("广告点击:" + adData.getRequestInfo().adSpaceId + "\n位置:" + adData.getRequestInfo().index);
        AdTrackBuilder trackBuilder = new AdTrackBuilder(adData.getDataInfo(), 21,
                getClickType(clickType),
                clickArea)
                .setTouchInfo(clickView, down, up).setCacheType(adType)
                .setCacheStatus(adData.getRequestInfo().cacheType);
        if (isValid())
            trackBuilder.setViewTime(currentPosition);
        trackBuilder.send();
        // The macro report is sent only for cache type 0, and it carries the up point's offset
        // only when that point exists.
        if (adData.getRequestInfo().cacheType == 0) {
            MacroTrackReporter reporter = new MacroTrackReporter(21, adTracker,
                    adData.adModel, clickType);
            reporter.putComponentType(0);
            if (up != null)
                reporter.putOffset(up.x, up.y);
            reporter.report();
        }

        handleClick(activity, clickType, info);
    }

    @Override
    public int getType() {
        return type;
    }
}
