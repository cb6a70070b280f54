/*
 * Holds one reward-video preload: VideoPreloadTask downloads the ad's video into the cache folder
 * resolved here, and VideoDownloadCallback stores the verified ad in cachedAd and sets isReady.
 * Construction also queues CleanCacheTask on Dispatcher, and each failure along the way goes
 * through reportPreloadFailure.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;

public final class RewardVideoPreloader {
    /**
     * Both fields are volatile so writes by VideoDownloadCallback are seen by other threads;
     * cachedAd is written before isReady, so a reader that sees isReady true also sees that ad.
     */
    volatile AdDetail cachedAd;
    volatile boolean isReady = false;
    private AdSession dataSource;
    CachePathHolder cachePath;
    AdRequestContext adRequest;

    /**
     * Lazily resolves the cache folder as the reward base directory plus a yyyyMMdd date folder
     * and keeps both values.
     */
    final class CachePathHolder {

        private String baseDir;

        private String dateDir;

        final String getFilePath() {
            // With base dir B and date folder D the result is B + D + separator, and
            // VideoPreloadTask appends the hashed file name after it.
            return this.getBaseDir() + this.getDateDir() + File.separator;
        }

        final String getBaseDir() {
            // An empty value is filled in on demand, but once set it is returned unchanged for the
            // holder's lifetime.
            if (TextUtils.isEmpty(this.baseDir)) {
                this.baseDir = FilePaths.getRewardDir();
            }

            return this.baseDir;
        }

        final String getDateDir() {
            if (TextUtils.isEmpty(this.dateDir)) {
                this.dateDir = DateUtil.format("yyyyMMdd", 0);
            }

            return this.dateDir;
        }

    }

    public RewardVideoPreloader(AdRequestContext requestContext, AdSession dataSource) {
        this.dataSource = dataSource;
        this.adRequest = requestContext;
        this.cachePath = new CachePathHolder();
        Dispatcher.post(new CleanCacheTask(this, "rwd_vd_clean"));
    }

    static void reportPreloadFailure(RewardVideoPreloader preloader, int errorCode, String errorMessage) {
        Logger.info("激励视频预加载过程失败：".concat(String.valueOf(errorMessage)));
        AdRequestContext requestContext = preloader.adRequest;
        // A failure is reported only when the request, its ad controller and the ad data exist. It is
        // always logged.
        if (requestContext != null && requestContext.config != null && preloader.adRequest.config.getStyle() != null) {
            new AdTrackBuilder(preloader.adRequest.config.getStyle(), 1, 0, 0)
                    .setError(errorCode, errorMessage).send();
        }
    }
}
