/*
 * Receives the load results of one DSP for one show request and decides whether each ad still
 * belongs to the active request of the shared DspAdManager. Ad data that arrives while the request
 * is pending is appended to the manager's adCache list under the current requestKey. The first ad
 * whose resources finish loading while its groupKey is still pending wins. It zeroes requestKey,
 * cancels and empties the other cached ads, posts a banner, interstitial or screen show task to
 * the main thread, and fires onAdStart. Results that arrive after the request has ended are
 * flagged cancelled and reported as abandoned.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * filterAndRequest creates one instance per DSP load. groupKey is the requestKey captured when
 * that load started, so a later result can be matched against pendingRequests even after
 * requestKey has been zeroed.
 */
final class AdLoadResultHandler implements DspAdManager.AdLoadCallback {
    private final DspAdManager manager;
    private final DspConfig2 dspConfig;
    private final long groupKey;
    private final RelativeLayout container;

    AdLoadResultHandler(DspAdManager manager, DspConfig2 dspConfig, long groupKey, RelativeLayout container) {
        this.manager = manager;
        this.dspConfig = dspConfig;
        this.groupKey = groupKey;
        this.container = container;
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        // A null result is only reported as abandoned. Nothing is cached and the request stays
        // open for the other DSPs.
        if (adInfo == null) {
            DspLog.error("DSP", "<广告展示>加载DSP["
                    + (dspConfig == null ? "null" : dspConfig.dspId)
                    + "]对应广告信息完成, 返回的广告"
                    + "信息对象为空!");
            // The return value is discarded; the call only logs when the manager has no context.
            manager.getContext();
            DspStatistics.reportAban(adInfo, dspConfig);
            return;
        }
        // Stamps the ad with the manager's current group so that every statistics node sent for it
        // carries that group.
        adInfo.groupType = manager.groupType;
        adInfo.groupId = manager.groupId;
        manager.getContext();
        if (adInfo == null) {
            DspLog.error("DSP_STATISTICS", "<DSP统计>添加统计节点[PULL, 请求广告成功]失败, "
                    + "广告信息对象为空.");
        } else {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[PULL, 请求广告成功], "
                    + "广告信息::->" + DspStatistics.describeAd(adInfo));
            // PULL is reported before the pending check below, so ads that arrive after the
            // request ended are still counted as pulled.
            DspStatistics.report("PULL", adInfo);
        }
        // requestKey > 0 means some show is still open, because every success, failure or timeout
        // resets it to 0. Membership of groupKey in pendingRequests ties this result to a request
        // that has not been finished.
        if (manager.requestKey > 0
                && manager.pendingRequests != null
                && manager.pendingRequests.contains(groupKey)) {
            Context context = manager.context;
            DspLog.info("DSP", "<广告展示>加载DSP[" + adInfo.getDspId()
                    + ", " + groupKey + ", " + manager.pendingRequests
                    + "]对应广告信息完成, 请求Key["
                    + manager.requestKey + "].");
            // Ads from all DSPs of one request collect in a single list keyed by the decimal
            // string of requestKey; for example, requestKey 12345 uses the key "12345". The list
            // is created on first use.
            List<AdInfo> list = manager.adCache.get(String.valueOf(manager.requestKey));
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(adInfo);
            manager.adCache.put(String.valueOf(manager.requestKey), list);
        } else {
            DspLog.error("DSP", "<广告展示>此次广告展示已经"
                    + "处理完成, 终止加载DspId["
                    + (dspConfig == null ? "null" : dspConfig.dspId)
                    + "]广告数据完成之后流程!");
            // A late ad is flagged cancelled before it is reported abandoned, so it is never
            // cached or shown.
            adInfo.cancelled = true;
            manager.getContext();
            DspStatistics.reportAban(adInfo, dspConfig);
        }
    }

    @Override
    public void onResourceLoaded(AdInfo adInfo) {
        // Show counters are bumped for every resource result, before the pending check, so late
        // results also increase them.
        DspAdManager.recordShowCount(manager, adInfo);
        if (manager.requestKey > 0
                && manager.pendingRequests != null
                && manager.pendingRequests.contains(groupKey)) {
            if (adInfo != null) {
                Context context = manager.context;
                DspLog.info("DSP", "<广告展示>加载DSP[" + adInfo.getDspId()
                        + ", " + groupKey + ", " + manager.pendingRequests
                        + "]对应广告资源完成, 准备展示广告, "
                        + "请求Key[" + manager.requestKey + "].");
                // requestKey is copied and then zeroed before anything else. Any other DSP
                // finishing afterwards fails the requestKey > 0 test and is abandoned, so only the
                // first finisher is shown.
                long availableKey = manager.requestKey;
                manager.requestKey = 0;
                // The cache entry is taken and removed in one step so it cannot outlive the
                // request. Every other ad in it is cancelled, and its event URL map and tracking
                // URL lists are emptied.
                List<AdInfo> cacheAds = manager.adCache.get(String.valueOf(availableKey));
                manager.adCache.remove(String.valueOf(availableKey));
                if (cacheAds != null && !cacheAds.isEmpty()) {
                    for (AdInfo adEntity2 : cacheAds) {
                        // Skips null entries and the winning ad itself, which onAdLoaded also
                        // added to this list.
                        if (adEntity2 == null || adEntity2 == adInfo) {
                            continue;
                        }
                        DspLog.debug("DSP", "<广告展示>加载DSP["
                                + adInfo.getDspId() + "]对应广告资源完"
                                + "成, 停止其它Dsp广告资源加载, "
                                + "广告信息::->" + adEntity2.toString());
                        adEntity2.cancelled = true;
                        if (adEntity2.eventUrlMap != null) {
                            adEntity2.eventUrlMap.clear();
                            adEntity2.eventUrlMap = null;
                        }
                        AdInfo.clearList(adEntity2.eventClickUrls);
                        AdInfo.clearList(adEntity2.eventShowUrls);
                        AdInfo.clearList(adEntity2.eventOpenUrls);
                        AdInfo.clearList(adEntity2.eventStartDownloadUrls);
                        AdInfo.clearList(adEntity2.eventCompleteDownloadUrls);
                        AdInfo.clearList(adEntity2.eventInstallUrls);
                        AdInfo.clearList(adEntity2.eventActiveUrls);
                        AdInfo.clearList(adEntity2.eventPlayUrls);
                        AdInfo.clearList(adEntity2.eventPauseUrls);
                        AdInfo.clearList(adEntity2.eventResumeUrls);
                    }
                    cacheAds.clear();
                }
                adInfo.groupType = manager.groupType;
                adInfo.groupId = manager.groupId;
                if (adInfo == null) {
                    manager.onShowFailed("", "展示广告接口传入的ZZAdEntity为空!");
                    return;
                }
                // 按广告样式交给对应的展示图层
                if (adInfo.isBannerAd() || adInfo.isBannerImageAd()
                        || adInfo.isBannerTextAd() || adInfo.isBannerMixedAd()) {
                    ThreadManager.runOnMainThread(new BannerAdShowTask(manager, adInfo, container));
                } else if (adInfo.isInterstitialAd() || adInfo.isInterstitialImageAd()
                        || adInfo.isInterstitialTextAd()) {
                    ThreadManager.runOnMainThread(new NativeAdShowTask(manager, adInfo, container));
                } else {
                    // Anything that is neither banner nor interstitial is shown as a screen ad
                    // only if its viewType is 61, 62, 63 or 64. Any other value fails the request
                    // through onShowFailed and returns before onAdStart.
                    if (adInfo.viewType != 61 && adInfo.viewType != 62
                            && adInfo.viewType != 63 && adInfo.viewType != 64) {
                        manager.onShowFailed(adInfo.adId, "展示DspId[" + adInfo.getDspId()
                                + "]广告失败, 不支持的广告类型:" + adInfo.viewType + "!");
                        return;
                    }
                    ThreadManager.runOnMainThread(new ScreenAdShowTask(manager, adInfo, container));
                }
                // The show task has only been posted at this point. The timeout is cancelled now,
                // and onAdStart receives the ad under the key "zzAdEntity" together with a success
                // message.
                String adId = adInfo.adId;
                String msg = "展示Dsp[" + adInfo.getDspId() + "]广告成功.";
                ThreadManager.remove(manager.timeoutTask);
                if (manager.showCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("zzAdEntity", adInfo);
                    bundle.putString("msg", msg);
                    manager.showCallback.onAdStart(adId, bundle);
                }
                // The listener is dropped after its single onAdStart call. The key is then removed
                // from pendingRequests; it is boxed so that the element equal to it is removed
                // rather than an index.
                manager.requestKey = 0;
                manager.showCallback = null;
                if (manager.pendingRequests != null && manager.pendingRequests.contains(groupKey)) {
                    manager.pendingRequests.remove(Long.valueOf(groupKey));
                }
                return;
            }
            // Reached when the request is still pending but the result passed in is null. The
            // request stays open for the other DSPs.
            DspLog.error("DSP", "<广告展示>加载DSP["
                    + (dspConfig == null ? "null" : dspConfig.dspId) + "]对应广告资源完成, "
                    + "返回的广告信息对象[" + adInfo + "]为空或"
                    + "广告无效!");
            manager.getContext();
            DspStatistics.reportAban(adInfo, dspConfig);
        } else {
            // The request was already finished by another DSP, by a failure or by the timeout, so
            // this result is abandoned.
            DspLog.error("DSP", "<广告展示>此次广告展示处理完成, "
                    + "终止该次[" + groupKey + "]DspId["
                    + (dspConfig == null ? "null" : dspConfig.dspId)
                    + "]广告资源加载完成之后流程!");
            manager.getContext();
            DspStatistics.reportAban(adInfo, dspConfig);
        }
    }

    @Override
    public void onError() {
        // A load error is only logged. The request stays pending until another DSP finishes or
        // timeoutTask fires.
        DspLog.info("DSP", "<广告展示>加载DSP["
                + (dspConfig == null ? "null" : dspConfig.dspId)
                + "]广告加载异常, 终止广告.");
    }
}
