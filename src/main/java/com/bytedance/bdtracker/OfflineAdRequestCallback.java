/*
 * Loader callback for the offline splash poll. When asked to request, it builds its own request
 * for the poll task's ad space and starts an OfflineAdLoader2 with itself as the callback.
 */
package com.bytedance.bdtracker;

import java.util.List;

/**
 * 广告加载回调
 */

final class OfflineAdRequestCallback extends AbstractAdLoader<List<BaseAd>> {
    private OfflineSplashPollTask task;

    OfflineAdRequestCallback(OfflineSplashPollTask offlineSplashPollTask, AdRequestData requestData) {
        super(requestData, (byte) 0);
        task = offlineSplashPollTask;
    }

    @Override
    public void onRequest(AdRequestData adRequestData) {
        // Builds a fresh request matching the one in OfflineSplashPollTask.execute: type 7, page
        // index 5, one retry, width 1, and the host name and ad space id normalized into the
        // extras.
        AdRequestData adRequestData2 = new AdRequestData(7);
        adRequestData2.pageIndex = 5;
        adRequestData2.platforms = PlatformSupport.getRewardPlatforms();
        adRequestData2.settings = task.owner.adInfo;
        AdConfigData requestConfig = new AdConfigData();
        requestConfig.retries = 1;
        adRequestData2.adConfig = requestConfig;
        AdExtras extras = new AdExtras();
        extras.width = 1;
        extras.imageUrl = StringHelper.normalize(TorchConfig.hostName, "^ag{1}");
        extras.title = StringHelper.normalize(task.owner.adInfo.adSpaceId, "^ag{1}");
        adRequestData2.extras = extras;
        LocationUtil.start("network");
        new OfflineAdLoader2(adRequestData2, this).onComplete();
    }
}
