/*
 * Turns express ad render and interaction events into container contents and caller callbacks. A
 * successful render replaces the container's children with the rendered view. onAdShow reports
 * that view through onAdReady, and clicks go through onAdClicked. A render failure only logs and
 * releases the wrapper, which also clears the container and drops the callback.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

final class InterstitialExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final InterstitialExpressAdWrapper wrapper;

    InterstitialExpressInteractionListener(InterstitialExpressAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onAdClicked(View view, int type) {
        AdLog.info("<插屏>点击穿山甲(模版)广告:{}", type);
        if (wrapper.callback != null) {
            wrapper.callback.onAdClicked();
        }
    }

    @Override
    public final void onAdShow(View view, int type) {
        AdLog.info("<插屏>展示穿山甲(模版)广告:{}", type);
        if (wrapper.callback != null) {
            wrapper.callback.onAdReady(view);
        }
    }

    @Override
    public final void onRenderFail(View view, String message, int code) {
        AdLog.error("<插屏>渲染穿山甲(模版)广告失败:{}, {}", code, message);
        wrapper.release();
    }

    @Override
    public final void onRenderSuccess(View view, float width, float height) {
        AdLog.info("<插屏>渲染穿山甲(模版)广告成功:{}, {}", width, height);
        // The container is null once release has run, so a render that arrives after release is
        // ignored.
        if (wrapper.container != null) {
            wrapper.container.removeAllViews();
            wrapper.container.addView(view);
        }
    }
}
