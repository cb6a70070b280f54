/*
 * Global layout listener that reports an ad's exposure once the watched layout is visible and on
 * screen. On the first such layout it removes itself, marks the ad exposed, stamps createdTime,
 * sends the ad's event URLs, processed by the DSP's handler when one exists, and reports SHOW.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 广告展示回调监听器
 */
final class ShowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private final AbstractDspAd owner;

    ShowLayoutListener(AbstractDspAd owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        int location[] = new int[2];
        boolean isShow = false;

        // 上报广告展示统计
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.getLocationOnScreen(location);
            // The top edge must be below 0 and no lower than screenSize minus half the view's
            // height. For example, screenSize 1920 and height 400 allow a top of up to 1720.
            isShow = location[1] > 0 && location[1] <= (owner.screenSize - view.getHeight() / 2);
        }

        if (isShow) {
            // The listener is removed before the exposed check, so later layouts never call it
            // again even when the flag was already set.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (!owner.exposed) {
                owner.exposed = true;
                Context context = AbstractDspAd.getContext();
                if (owner.adInfo == null) {
                    DspLog.error("DSP_STATISTICS", "<DSP统计>添加统计节点[SHOW, 广告展示]失败, 广告信息对象为空.");
                } else {
                    DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[SHOW, 广告展示], 广告信息::->" + DspStatistics.describeAd(owner.adInfo));
                    owner.adInfo.createdTime = System.currentTimeMillis();
                    AdLoader3 loader = DspAdManager.createDspHandler(owner.adInfo.getDspId());
                    DspStatistics.reportDelayedUrls(context, loader != null
                            ? loader.processUrlMap(owner.adInfo, owner.adInfo.eventUrlMap)
                            : owner.adInfo.eventUrlMap);
                    DspStatistics.report("SHOW", owner.adInfo);
                }
            }
        }
    }
}
