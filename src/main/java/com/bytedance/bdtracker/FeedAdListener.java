/*
 * Receives the outcome of a self-rendered feed ad request for one FeedAdWrapper. A load error only
 * tells the callback the ad closed. A null or empty list also releases the wrapper. A non-empty
 * list reports loaded and is handed to FeedAdWrapper.renderFeedAd, which builds the view.
 */
package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

final class FeedAdListener implements TTAdNative.FeedAdListener {
    final FeedAdWrapper wrapper;

    FeedAdListener(FeedAdWrapper wrapper) {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(int code, String message) {
        AdLog.error("<信息流>加载穿山甲(自渲染)广告失败:{}, {}", code, message);
        if (wrapper.callback != null) {
            wrapper.callback.onAdClosed();
        }
    }

    @Override
    public final void onFeedAdLoad(List<TTFeedAd> list) {
        StringBuilder message = new StringBuilder("<信息流>加载穿山甲(自渲染)广告成功:");
        Object count;
        if (list != null) {
            count = Integer.valueOf(list.size());
        } else {
            count = "NULL";
        }
        AdLog.info(message.append(count).toString());
        // A null list is logged as NULL above and then takes the same path as an empty one.
        if (list != null && !list.isEmpty()) {
            if (wrapper.callback != null) {
                this.wrapper.callback.onAdLoaded("SDK_0003");
            }
            FeedAdWrapper.renderFeedAd(wrapper, list);
        } else {
            if (wrapper.callback != null) {
                wrapper.callback.onAdClosed();
            }
            wrapper.release();
        }
    }
}
