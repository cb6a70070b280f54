package com.bytedance.bdtracker;

/**
 * 开屏广告数据监听器
 *
 */
public final class SplashAdTracker extends PlayerClickHandler {

    public SplashAdTracker(com.ak.torch.videoplayer.base.BaseVideoLayout baseLayout) {
        super(baseLayout);
    }

    /**
     * The ad view is passed on with flag false and 0 (shown) before the normal playing handling,
     * whose video start counts only for a shown ad.
     */
    @Override
    public final void setPlaybackState(int currentPosition) {
        // Without a listener the playing event only goes through the base handling.
        AdInteractionHandler manager = player.getListener();
        if (manager != null) {
            manager.attachWithFlag(super.getAdView(), false, 0);
        }
        super.setPlaybackState(currentPosition);
    }

    @Override
    public final void onReset() {
        super.onReset();

        Logger.debug("SplashAdTracker has destroyed");
    }
}
