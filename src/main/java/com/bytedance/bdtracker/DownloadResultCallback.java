/*
 * Receives the outcome of a download started by a video ad click and then resumes the controller's
 * click handling with the same activity, position and click info. On success it first updates and
 * re-saves the ad, and may replace the ad's info with the downloaded result.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

import org.json.JSONObject;

final class DownloadResultCallback implements DownloadHandler.Callback {
    private VideoAdController adHandler;
    private Activity activity;
    private int position;
    private ClickInfo clickInfo;

    DownloadResultCallback(VideoAdController videoAdController, Activity activity, int i, ClickInfo clickInfo) {
        this.adHandler = videoAdController;
        this.activity = activity;
        this.position = i;
        this.clickInfo = clickInfo;
    }

    @Override
    public final void onDownloadSuccess(String str) {
        JSONObject json = this.adHandler.adData.getJson();
        // The download-begin, download-done and install URLs (the getters read tk_dl_begin,
        // tk_dl_done and tk_ins) are written back under their keys, then the ad is re-saved.
        VideoAdController.putUrlArray(json, "tk_dl_begin", this.adHandler.adData.adModel.getUrls().getCloseUrls());
        VideoAdController.putUrlArray(json, "tk_dl_done", this.adHandler.adData.adModel.getUrls().getVideoStartUrls());
        VideoAdController.putUrlArray(json, "tk_ins", this.adHandler.adData.adModel.getUrls().getVideoEndUrls());
        AdCacheStore.update(this.adHandler.adData);
        // The info is replaced only while the controller's downloadUrl still equals the current
        // info name; the new info's name and its extras "path" both hold the result string str.
        if (this.adHandler.downloadUrl.equals(this.adHandler.adData.adModel.getInfo().name)) {
            JSONObject extras = new JSONObject();
            JsonUtils.put(extras, "path", str);
            BidSettings adMetaInfo = new BidSettings();
            adMetaInfo.name = str;
            adMetaInfo.extras = extras;
            this.adHandler.adData.adModel.setInfo(adMetaInfo);
        }
        this.adHandler.handleClick(this.activity, this.position, this.clickInfo);
    }

    @Override
    public final void onDownloadFinished() {
        // Continues the click without touching the ad's JSON or info.
        this.adHandler.handleClick(this.activity, this.position, this.clickInfo);
    }
}
