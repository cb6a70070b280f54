/*
 * Starts the video download for one reward ad: it reads the video URL, names the cache file by the
 * URL's MD5 hex, and either reuses a cached file or downloads one, passing the result to a
 * VideoDownloadCallback. isPreload picks an immediate download or WifiDownloader, which may queue
 * it.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;

public final class VideoPreloadTask extends AbstractTask {
    final AdDetail adData;
    private boolean isPreload;
    final RewardVideoPreloader owner;

    public VideoPreloadTask(RewardVideoPreloader owner, String name, AdDetail adData, boolean isPreload) {
        super(name, 99);
        this.owner = owner;
        this.adData = adData;
        this.isPreload = isPreload;
    }

    @Override
    public final Object call() {
        String url = adData.pickJson(true).optString("video");
        // An ad with no video URL is reported as a failure and nothing is downloaded.
        if (TextUtils.isEmpty(url)) {
            RewardVideoPreloader preloader = this.owner;
            preloader.adRequest.getKey();
            RewardVideoPreloader.reportPreloadFailure(preloader, 30030002, "返回非视频广告");
        } else {
            // Hashing the URL gives a stable file name, so the same URL maps to the same file
            // within one date folder.
            String fileName = Md5Utils.md5Hex(url);
            RewardVideoPreloader.CachePathHolder holder = owner.cachePath;
            boolean isPreload = this.isPreload;
            ResourceCallback callback = new VideoDownloadCallback(this);
            File existingFile = new File(holder.getFilePath() + fileName);
            if (existingFile.exists()) {
                // A cached file skips the network but still goes through the callback's MD5 check.
                callback.onFileReady("", existingFile);
            } else if (isPreload) {
                FileNameMatcher.getInstance().download(url, holder.getFilePath(), fileName, "", callback);
            } else {
                // This DownloadTask carries no MD5, so WifiDownloader's own check is skipped; if
                // the task is queued rather than downloaded now, WaitingListTask replays it
                // without this callback.
                WifiDownloader.getInstance().addTask(new WifiDownloader.DownloadTask(url, holder.getFilePath(), fileName, ""), callback);
            }
        }
        return null;
    }
}
