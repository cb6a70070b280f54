/*
 * Ad controller that, when a type 2 ad is shown, restarts offline polling for its ad space so the
 * next offline request runs soon. It then continues with the inherited show handling. The byte
 * constructor sets noOffline, which turns this extra step off.
 */
package com.bytedance.bdtracker;

import android.view.View;

import java.io.File;

import org.json.JSONObject;

public final class ImmediateOfflineAd extends VideoAdController {
    public ImmediateOfflineAd(BaseAd ad, int adType) {
        super(ad, adType);
    }

    public ImmediateOfflineAd(BaseAd ad, int adType, byte noOffline) {
        super(ad, adType);
        this.noOffline = true;
    }

    @Override
    public void onAdViewShown(View view, boolean visible, int index) {
        if (adType == 2 && !noOffline) {
            OfflineSplashController task = OfflineAdManager.getInstance().getTask(adData.getRequestInfo().adSpaceId);
            // Cancels the pending timer before schedule(true, true) replaces it with one due 30
            // seconds later.
            if (task != null && task.enabled) {
                if (task.timer != null)
                    TaskScheduler.getInstance().cancel(task.timer);
                task.schedule(true, true);
                Logger.debug("immediateOffline");
            }
            // With the debug flag set, today's offline folder for this ad space is deleted.
            if (adData.adModel.isDebug()) {
                String offlineSubDir = FilePaths.getOfflineSubDir(adData.getRequestInfo().adSpaceId);
                SizeFormatter.deleteFile(new File(offlineSubDir + DateUtil.getDate("yyyy-MM-dd", 0)));
            }
        }
        super.onAdViewShown(view, visible, index);
    }

    @Override
    public JSONObject toJson() {
        return super.toJson();
    }
}
