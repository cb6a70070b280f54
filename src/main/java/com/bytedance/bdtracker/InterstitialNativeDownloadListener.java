/*
 * Logs the download progress of a self-rendered interstitial whose interaction type is 4 (app
 * download); InterstitialNativeAdListener registers it only for such ads. Each callback writes one
 * log entry and nothing else: pauses and failures at error level, and idle, progress, finish and
 * install at info. The wrapper reference is stored but never read here.
 */
package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

final class InterstitialNativeDownloadListener implements TTAppDownloadListener {
    final InterstitialNativeAdWrapper wrapper;

    InterstitialNativeDownloadListener(InterstitialNativeAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onIdle() {
        AdLog.info("<横幅>穿山甲(自渲染)广告开始下载.");
    }

    @Override
    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        AdLog.info("<横幅>穿山甲(自渲染)广告下载中:{}, {}, {}, {}", totalBytes, currBytes, fileName, appName);
    }

    @Override
    public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        AdLog.error("<横幅>穿山甲(自渲染)广告下载暂停:{}, {}, {}, {}", totalBytes, currBytes, fileName, appName);
    }

    @Override
    public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        AdLog.error("<横幅>穿山甲(自渲染)广告下载失败:{}, {}, {}, {}", totalBytes, currBytes, fileName, appName);
    }

    @Override
    public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
        AdLog.info("<横幅>穿山甲(自渲染)广告下载完成:{}, {}, {}", totalBytes, fileName, appName);
    }

    @Override
    public final void onInstalled(String fileName, String appName) {
        AdLog.info("<横幅>穿山甲(自渲染)广告安装完成:{}, {}", fileName, appName);
    }

}
