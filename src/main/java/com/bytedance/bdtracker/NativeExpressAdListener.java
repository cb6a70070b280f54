/*
 * Handles the result of a template feed ad request for one NativeExpressAdWrapper. On a non-empty
 * list it reports loaded, takes the first ad and attaches interaction listeners, plus download
 * listeners for download ads. It then renders the ad and wraps its view in a centered
 * RelativeLayout that goes into the container and to the callback's onAdReady. A load error only
 * reports the ad closed. An empty list, a missing view or a render failure report to the callback
 * and then release the wrapper, which also destroys the ad.
 */
package com.bytedance.bdtracker;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

final class NativeExpressAdListener implements TTAdNative.NativeExpressAdListener {
    final NativeExpressAdWrapper wrapper;

    NativeExpressAdListener(NativeExpressAdWrapper wrapper) {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(int code, String message) {
        AdLog.error("<信息流>加载穿山甲(模版)广告失败:{}, {}", code, message);
        // The callback may be null if the wrapper was released earlier.
        if (wrapper.callback != null) {
            wrapper.callback.onAdClosed();
        }
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        StringBuilder message = new StringBuilder("<信息流>加载穿山甲(模版)广告成功:");
        Object count;
        if (list != null) {
            count = Integer.valueOf(list.size());
        } else {
            count = "NULL";
        }
        AdLog.info(message.append(count).toString());
        // A null list is logged as NULL above and then treated like an empty one.
        if (list != null && !list.isEmpty()) {
            if (wrapper.callback != null) {
                wrapper.callback.onAdLoaded("SDK_0003");
            }
            // wrapper.activity must still be non-null, since it is the context for the new layout.
            // Full width, wrapped height and centered gravity center the ad horizontally inside
            // the container.
            RelativeLayout adLayout = new RelativeLayout(wrapper.activity);
            adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            adLayout.setGravity(Gravity.CENTER);
            // Only the first ad is used. Storing it on the wrapper lets release destroy it later.
            wrapper.expressAd = list.get(0);
            // Set before render() below so that the render outcome can be delivered to these
            // callbacks.
            wrapper.expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public final void onAdClicked(View view, int type) {
                    AdLog.info("<信息流>点击穿山甲(模版)广告:{}, {}", view, type);
                    if (wrapper.callback != null) {
                        wrapper.callback.onAdClicked();
                    }
                }

                @Override
                public final void onAdShow(View view, int type) {
                    AdLog.info("<信息流>展示穿山甲(模版)广告:{}, {}", view, type);
                }

                // A render failure counts as a failed show; release then destroys expressAd and
                // clears the container.
                @Override
                public final void onRenderFail(View view, String message, int code) {
                    AdLog.error("<信息流>渲染穿山甲(模版)广告失败:{}, {}, {}", view, code, message);
                    if (wrapper.callback != null) {
                        wrapper.callback.onAdShowFailed();
                    }
                    wrapper.release();
                }

                // Success is only logged; readiness is signalled below from the view returned by
                // getExpressAdView, not from here.
                @Override
                public final void onRenderSuccess(View view, float width, float height) {
                    AdLog.info("<信息流>渲染穿山甲(模版)广告成功:{}, {}, {}",
                            new Object[]{view, Float.valueOf(width), Float.valueOf(height)});
                }
            });

            // interaction type 4: app download ad
            if (wrapper.expressAd.getInteractionType() == 4) {
                // Download progress is only logged; none of these events call back or release.
                wrapper.expressAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public final void onIdle() {
                        AdLog.info("<信息流>穿山甲(模版)广告开始下载");
                    }

                    @Override
                    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        AdLog.info("<信息流>穿山甲(模版)广告下载中:{}, {}, {}, {}",
                                new Object[]{Long.valueOf(totalBytes), Long.valueOf(currBytes), fileName, appName});
                    }

                    @Override
                    public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        AdLog.error("<信息流>穿山甲(模版)广告下载暂停:{}, {}, {}, {}",
                                new Object[]{Long.valueOf(totalBytes), Long.valueOf(currBytes), fileName, appName});
                    }

                    @Override
                    public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        AdLog.error("<信息流>穿山甲(模版)广告下载失败:{}, {}, {}, {}",
                                new Object[]{Long.valueOf(totalBytes), Long.valueOf(currBytes), fileName, appName});
                    }

                    @Override
                    public final void onInstalled(String fileName, String appName) {
                        AdLog.info("<信息流>穿山甲(模版)广告安装完成:{}, {}",
                                new Object[]{fileName, appName});
                    }

                    @Override
                    public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        AdLog.info("<信息流>穿山甲(模版)广告下载完成:{}, {}, {}", new Object[]{
                                Long.valueOf(totalBytes), fileName, appName
                        });
                    }
                });
            }

            // The view is fetched right after render and wrapped without waiting for
            // onRenderSuccess.
            wrapper.expressAd.render();
            View expressAdView = wrapper.expressAd.getExpressAdView();
            // With no view the ad is dropped: the callback hears onAdClosed and the wrapper is
            // released.
            if (expressAdView != null && wrapper.expressAd != null) {
                adLayout.addView(expressAdView);
                // With no container the layout is still handed to onAdReady, so the caller
                // receives the view either way.
                if (wrapper.container != null) {
                    wrapper.container.setVisibility(View.VISIBLE);
                    wrapper.container.addView(adLayout);
                }
                if (wrapper.callback != null) {
                    wrapper.callback.onAdReady(adLayout);
                }
            } else {
                if (wrapper.callback != null) {
                    wrapper.callback.onAdClosed();
                }
                wrapper.release();
            }

            return;
        }

        // Reached for a null or empty list.
        if (wrapper.callback != null) {
            wrapper.callback.onAdClosed();
        }
        wrapper.release();
    }
}
