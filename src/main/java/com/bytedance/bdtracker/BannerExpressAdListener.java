/*
 * Takes one template banner from load result to display. The load callback picks an ad and starts
 * rendering; later interaction callbacks report show, click and render outcome through the
 * wrapper's callback. Load errors and empty results end the load by releasing the wrapper, and a
 * render failure does the same after reporting onAdShowFailed.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Takes the first template banner, attaches its listener and renders it; the rendered view is
 * added to the container on render success. onAdClosed reports no ad.
 */
final class BannerExpressAdListener implements TTAdNative.NativeExpressAdListener {
    final BannerExpressAdWrapper wrapper;

    BannerExpressAdListener(BannerExpressAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(int code, String message) {
        // The callback is notified before release(), because release() nulls it.
        AdLog.error("<横幅>加载穿山甲(模版)广告失败:{}, {}", code, message);
        if (wrapper.callback != null) {
            wrapper.callback.onAdClosed();
        }
        wrapper.release();
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        AdLog.info("<横幅>加载穿山甲(模版)广告完成:{}", ads != null ? ads.size() : "NULL");
        if (ads == null || ads.isEmpty()) {
            if (wrapper.callback != null) {
                wrapper.callback.onAdClosed();
            }
            wrapper.release();
            return;
        }
        if (wrapper.callback != null) {
            // onAdLoaded is sent as soon as an ad exists, before rendering, so a later render
            // failure still follows it.
            wrapper.callback.onAdLoaded("SDK_0003");
        }
        // Only the first ad is used. It is kept on the wrapper so that release() can destroy it.
        wrapper.expressAd = ads.get(0);
        wrapper.expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public final void onAdClicked(View view, int type) {
                AdLog.info("<横幅>点击穿山甲(模版)广告:{}", type);
                if (wrapper.callback != null) {
                    wrapper.callback.onAdClicked();
                }
            }

            @Override
            public final void onAdShow(View view, int type) {
                AdLog.info("<横幅>展示穿山甲(模版)广告:{}", type);
                if (wrapper.callback != null) {
                    // onAdReady receives the view passed to onAdShow.
                    wrapper.callback.onAdReady(view);
                }
            }

            @Override
            public final void onRenderFail(View view, String message, int code) {
                AdLog.error("<横幅>渲染穿山甲(模版)广告失败:{}, {}", code, message);
                if (wrapper.callback != null) {
                    wrapper.callback.onAdShowFailed();
                }
                wrapper.release();
            }

            @Override
            public final void onRenderSuccess(View view, float width, float height) {
                AdLog.info("<横幅>渲染穿山甲(模版)广告成功:{}, {}", width, height);
                // The container is null once the wrapper has been released, and the view is then
                // not attached. Earlier views are cleared so only this banner remains.
                if (wrapper.container != null) {
                    wrapper.container.removeAllViews();
                    wrapper.container.addView(view);
                }
            }
        });
        // The interaction listener is attached before render() is called, so it is in place for
        // the render result.
        wrapper.expressAd.render();
    }
}
