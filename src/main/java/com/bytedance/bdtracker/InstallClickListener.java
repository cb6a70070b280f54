/*
 * Click handler for the download button: it sends tracking events and then either opens the ad's
 * target or passes the ad to the service.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * Reads the touch points recorded by TouchPointListener2 on the same button.
 */
final class InstallClickListener implements View.OnClickListener {
    private AppDetailActivity activity;

    InstallClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The status is read once before tracking, so the reported "current_status" and the branch
        // below always agree.
        AppDetailActivity detailActivity = this.activity;
        int downloadStatus = detailActivity.getDownloadStatus();
        BaseAd baseAd = AdCacheStore.loadFromCache(detailActivity.adKey);
        if (baseAd != null) {
            // Event 122 is sent on every click while the ad is cached, whatever the download
            // state.
            AdTrackBuilder adTrackBuilder = new AdTrackBuilder(baseAd.getDataInfo(), 122, 0, 0);
            JsonUtils.put(adTrackBuilder.params, "current_status", Integer.valueOf(downloadStatus));
            adTrackBuilder.send();
        }
        // Any state other than 1 (downloading) counts as a launch click. It sends event 21 with
        // touch data, then opens the ad by its key.
        if (downloadStatus != 1) {
            baseAd = AdCacheStore.loadFromCache(detailActivity.adKey);
            if (baseAd != null) {
                new AdTrackBuilder(baseAd.getDataInfo(), 21, 0, 0)
                        .setTouchInfo(detailActivity.downloadButton, detailActivity.downPoint, detailActivity.upPoint)
                        .setCacheType(detailActivity.cacheType)
                        .setCacheStatus(baseAd.getRequestInfo().cacheType)
                        .send();
                // The macro tracking report goes out only when the ad's own request had cache type
                // 0.
                if (baseAd.getRequestInfo().cacheType == 0) {
                    MacroTrackReporter macroTrackReporter = new MacroTrackReporter(21, baseAd.adModel.getUrls(), baseAd.adModel);
                    macroTrackReporter.putComponentType(0);
                    // upPoint is null when the button was clicked without any finished touch, and
                    // then the offset is left out of the macro report.
                    if (detailActivity.upPoint != null) {
                        macroTrackReporter.putOffset(detailActivity.upPoint.x, detailActivity.upPoint.y);
                    }
                    macroTrackReporter.report();
                }
            }
            new AppLaunchHelper();
            AppLaunchHelper.openUrl(detailActivity.adKey);
            return;
        }
        // While a download is running the click goes to the service as call 8003 instead of
        // opening the ad.
        baseAd = AdCacheStore.loadFromCache(detailActivity.adKey);
        if (baseAd != null) {
            AdServiceClient.getInstance().call(8003, baseAd);
        }
    }
}
