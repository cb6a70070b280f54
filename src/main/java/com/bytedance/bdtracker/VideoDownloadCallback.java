/*
 * Finishes a reward-video preload for VideoPreloadTask: a ready file is MD5-checked against the ad
 * data, and on success its local path is written into the ad's JSON and the preloader is marked
 * ready. Each failure case goes to RewardVideoPreloader.reportPreloadFailure with its own error
 * code.
 */
package com.bytedance.bdtracker;

import java.io.File;

final class VideoDownloadCallback implements ResourceCallback {
    private VideoPreloadTask owner;

    VideoDownloadCallback(VideoPreloadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onFileReady(String key, File file) {
        try {
            // Reached both after a fresh download and for a file VideoPreloadTask found already
            // cached, so a cached file is checked again too.
            if (file != null && file.exists()) {
                // The expected hash is the video_md5 field of the same JSON that supplied the
                // video URL.
                if (SizeFormatter.verifyMd5(file, this.owner.adData.pickJson(true).optString("video_md5"))) {
                    AdDetail adDetail = this.owner.adData;
                    String localPath = file.getAbsolutePath();
                    // Both the raw and the local JSON get the local path under the video key.
                    JsonUtils.put(adDetail.rawJson, "video", localPath);
                    JsonUtils.put(adDetail.localJson, "video", localPath);
                    AdDetail.cacheLocalFile(adDetail.localJson, "video");
                    this.owner.owner.cachedAd = this.owner.adData;
                    this.owner.owner.adRequest.getKey();
                    this.owner.owner.isReady = true;
                    Logger.info("激励视频广告预加载成功:".concat(String.valueOf(localPath)));
                    return;
                }
                RewardVideoPreloader preloader = this.owner.owner;
                this.owner.owner.adRequest.getKey();
                RewardVideoPreloader.reportPreloadFailure(preloader, 30030003, "激励视频MD5校验未通过");
                // A file that fails the check is deleted after reporting, so VideoPreloadTask will
                // not find and reuse it next time.
                SizeFormatter.deleteFile(file);
                return;
            }
            RewardVideoPreloader preloader = this.owner.owner;
            this.owner.owner.adRequest.getKey();
            RewardVideoPreloader.reportPreloadFailure(preloader, 30030001, "广告缓存文件为空");
        } catch (Exception e) {
            Logger.error(e);
            RewardVideoPreloader preloader = this.owner.owner;
            this.owner.owner.adRequest.getKey();
            RewardVideoPreloader.reportPreloadFailure(preloader, 30030004, "文件 Exception:" + e.getMessage());
        }
    }

    @Override
    public final void onTextReady(String fileKey, String body) {
        RewardVideoPreloader preloader = this.owner.owner;
        this.owner.owner.adRequest.getKey();
        RewardVideoPreloader.reportPreloadFailure(preloader, 30030001, body);
    }
}
