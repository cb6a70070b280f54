/*
 * Receives the AdHolder load result for a SplashAdController3 and chooses how the splash is shown.
 * A null payload or a load failure reports onAdClosed and destroys the controller. Otherwise it
 * clears the container and posts work to the controller's main-thread handler. There, a ready
 * payload with a player from AdViewFactory gets the player view added at full size, plus a bridged
 * listener; any other case falls back to the image path in showSplash. The player's callbacks
 * drive the controller: onShown sets videoStarted, and two of the callbacks report completion and
 * destroy.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.view.ViewGroup;

public final class SplashLoadListener implements AdLoadCallback2 {

    final SplashAdController3 controller;

    public SplashLoadListener(SplashAdController3 controller) {
        this.controller = controller;
    }

    @Override
    public final void onLoaded(Object adObject) {
        // The cast accepts null, which the next check treats the same as an empty result.
        this.controller.adData = (AdPayload)adObject;
        AdLog.info("<开屏>加载360广告成功:{}", (this.controller.adData != null) ? this.controller.adData.getJson() : "NULL");
        if (this.controller.adData == null) {
            if (this.controller.listener != null) {
                this.controller.listener.onAdClosed();
            }
            this.controller.destroy();
        } else {
            // Clears whatever the container held before the ad view or image layout is added.
            if (this.controller.container != null) {
                this.controller.container.removeAllViews();
            }
            // handler is null once destroy has run, so a result that arrives late posts nothing.
            if (this.controller.handler != null) {
                this.controller.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Readiness is checked again inside the posted task because adData may
                        // have changed between posting and running.
                        if (controller.adData != null && controller.adData.isReady()) {
                            // A null player from AdViewFactory sends control to the image path
                            // below.
                            controller.videoPlayer = (controller.adData != null) ? AdViewFactory.create(controller.activity, controller.adData.getSlotId()) : null;
                            AdLog.info("<开屏>显示360视频广告:{}, {}", (controller.adData != null) ? controller.adData.getSlotId() : "NULL", controller.videoPlayer);
                            if (controller.videoPlayer != null) {
                                controller.container.addView((View) controller.videoPlayer.getView(77001), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                controller.videoPlayer.setListener(77011, new ListenerBridge(new AdViewWrapper2.Listener() {
                                    @Override
                                    public final void onFailed(int errorCode) {
                                        AdLog.info("<开屏>缓冲360视频广告完成, 视频总时长:{}", errorCode);
                                        if (controller.listener != null) {
                                            controller.listener.onAdReady(null);
                                        }
                                    }

                                    @Override
                                    public final void onProgress(int currentProgress) {
                                        AdLog.info("<开屏>360视频广告暂停播放, 当前进度:{}", currentProgress);
                                    }

                                    @Override
                                    public final void onClosed() {
                                        // Playback end reports completion and tears down the
                                        // controller.
                                        AdLog.info("<开屏>360视频广告播放完成.");
                                        AdLog.info("<开屏>跳过开屏广告:{}", controller.adData);
                                        if (controller.listener != null) {
                                            controller.listener.onAdComplete();
                                        }
                                        controller.destroy();
                                    }

                                    @Override
                                    public final void onDownloadStart(int currentProgress) {
                                        AdLog.info("<开屏>360视频广告继续播放, 当前进度:{}", currentProgress);
                                    }

                                    // Reports completion and tears down the controller, the same
                                    // as onClosed.
                                    @Override
                                    public final void onDownloadFinish(int currentProgress) {
                                        AdLog.info("<开屏>360视频广告终止播放, 当前进度:{}", currentProgress);
                                        AdLog.info("<开屏>跳过开屏广告:{}", controller.adData);
                                        if (controller.listener != null) {
                                            controller.listener.onAdComplete();
                                        }
                                        controller.destroy();
                                    }

                                    @Override
                                    public final void onShown() {
                                        AdLog.info("<开屏>360视频广告开始播放.");
                                        // Set when the video starts playing; it lets any running
                                        // countdown's onFinish skip closing.
                                        controller.videoStarted = true;
                                    }

                                }));
                            } else {
                                // No player could be created, so the payload is shown as an image.
                                controller.showSplash();
                            }
                        } else {
                            // The payload is not ready, so the image path is used, and it closes
                            // the ad if the image URL is empty.
                            controller.showSplash();
                        }
                    }
                });
            }
        }
    }

    /**
     * A failed load reports onAdClosed, the same as an empty result, and then destroys the
     * controller.
     */
    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        AdLog.error("<开屏>加载360广告失败:{}, {}", errorCode, errorMessage);
        if (this.controller.listener != null) {
            this.controller.listener.onAdClosed();
        }
        this.controller.destroy();
    }
}
