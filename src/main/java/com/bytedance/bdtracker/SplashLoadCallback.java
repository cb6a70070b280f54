/*
 * Handles the online splash response for SplashAdController. It takes the first ad whose date
 * string is empty or equals today's yyyy-MM-dd date. If that ad's video is not yet a local file,
 * the video is queued for download and reported as failure 11000014; otherwise the ad becomes an
 * IDLE result delivered to the listener. With no such ad the failure is 11000015, and failures go
 * through notifyFailure so the cached offline ad can still be shown.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

final class SplashLoadCallback implements AdLoadCallback {
    private SplashAdController controller;

    SplashLoadCallback(SplashAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoaded(List<BaseAd> baseAds) {
        Result2<AdPayload> result = new Result2<>();
        boolean found = false;
        for (BaseAd ba : baseAds) {
            String adDateStr = ba.adModel.getDeviceModel();
            // Ads dated another day are skipped, and the loop stops at the first ad that passes,
            // whatever its video state.
            if (!TextUtils.isEmpty(adDateStr) && !DateUtil.getDate("yyyy-MM-dd", 0).equals(adDateStr))
                continue;
            ImmediateOfflineAd controller =
                    new ImmediateOfflineAd(ba, 0);
            String videoUrl = controller.toJson().optString("video", "");
            if (!videoUrl.equals("") && !videoUrl.startsWith("file://")) { //有视频广告，但是未下载过
                Logger.debug("online splash video downloading..");
                result.state = Result2.State.READY;
                result.message = "online splash video not offline file";
                result.code = 11000014;
                String md5 = controller.toJson().optString("video_md5", "");
                WifiDownloader.getInstance()
                        .addTask(new WifiDownloader.DownloadTask(videoUrl,
                                FilePaths.getAdPicDir(),
                                "",
                                "",
                                md5), null);
            } else {
                Logger.debug("online splash return");
                result.state = Result2.State.IDLE;
                result.data = new AdPayload(controller);
                if (controller.isValid()) {
                    AdCacheStore.writeToDisk(ba);
                    LayouterCache.putLayouter(controller.getName(), controller);
                }
            }
            found = true;
            break;
        }
        if (!found) {
            result.state = Result2.State.READY;
            result.message = "online splash validDate not today";
            result.code = 11000015;
        }
        if (result.state == Result2.State.IDLE) {
            // Foreground ads go to onUpdate with -1 instead of onSuccess.
            if (((MediavAd) result.data.getAdData().getMaterial().adModel).isForeground()) {
                this.controller.listener.onUpdate(new ResultListener.Result<>(true, -1, result.data));
            } else {
                this.controller.listener.onSuccess(new ResultListener.Result<>(1, true, result.data));
            }
        } else {
            this.controller.notifyFailure(result.code, result.message, false);
        }
    }

    @Override
    public void onFailed(int code, String message) {
        // HTTP failures also fall back to the cached ad through notifyFailure.
        controller.notifyFailure(code, message, false);
    }

    @Override
    public void onJsonLoaded(JSONObject configs) {

    }
}
