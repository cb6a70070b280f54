/*
 * Receives the openadsdk splash load result, attaches the splash view to the wrapper's container
 * and relays show, click, skip and timer end to the app's AdListener. Every ending path (error,
 * timeout, unusable ad, skip, time over) notifies first and then calls wrapper.release().
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Puts the loaded splash view in the container. As in the other TT listeners,
 * onAdComplete reports the end and onAdClosed no ad.
 */
final class SplashAdWrapperListener implements TTAdNative.SplashAdListener {
    final SplashAdWrapper wrapper;

    SplashAdWrapperListener(SplashAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(int code, String message) {
        AdLog.error("<开屏>加载穿山甲广告失败:{}, {}", code, message);
        // Notify before release(): release() nulls callback, so the reverse order would drop the
        // event.
        if (wrapper.callback != null) {
            wrapper.callback.onAdClosed();
        }
        wrapper.release();
    }

    @Override
    public final void onTimeout() {
        AdLog.error("<开屏>加载穿山甲广告超时.");
        if (wrapper.callback != null) {
            wrapper.callback.onAdClosed();
        }
        wrapper.release();
    }

    @Override
    public final void onSplashAdLoad(TTSplashAd ad) {
        AdLog.info("<开屏>加载穿山甲广告成功:{}", ad);
        // A null container (never given, or already released) makes the ad count as absent.
        if (ad == null || ad.getSplashView() == null || wrapper.container == null) {
            if (wrapper.callback != null) {
                wrapper.callback.onAdClosed();
            }
            wrapper.release();
            return;
        }
        if (wrapper.callback != null) {
            wrapper.callback.onAdLoaded("SDK_0003");
        }
        // Clearing first leaves the splash view as the container's only child.
        wrapper.container.removeAllViews();
        wrapper.container.addView(ad.getSplashView());
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public final void onAdClicked(View view, int type) {
                AdLog.info("<开屏>点击穿山甲广告:{}", type);
                // These callbacks can arrive after release(), so each checks callback again.
                if (wrapper.callback != null) {
                    wrapper.callback.onAdClicked();
                }
            }

            @Override
            public final void onAdShow(View view, int type) {
                AdLog.info("<开屏>展示穿山甲广告:{}", type);
                if (wrapper.callback != null) {
                    wrapper.callback.onAdReady(view);
                }
            }

            @Override
            public final void onAdSkip() {
                AdLog.info("<开屏>跳过穿山甲广告.");
                if (wrapper.callback != null) {
                    wrapper.callback.onAdComplete();
                }
                // Skip and time over both count as completion and free the wrapper; click and show
                // keep it.
                wrapper.release();
            }

            @Override
            public final void onAdTimeOver() {
                AdLog.info("<开屏>穿山甲广告倒计时结束.");
                if (wrapper.callback != null) {
                    wrapper.callback.onAdComplete();
                }
                wrapper.release();
            }
        });
    }
}
