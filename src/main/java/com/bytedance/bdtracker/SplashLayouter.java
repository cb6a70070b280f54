/*
 * Layout controller for a splash video that shows a three-second countdown on the back view and
 * then adds a close button. onPrepared and onStateChanged attach the top, right, corner and
 * overlay parts, and onTimeUpdate rewrites the countdown from each position. countdownStarted
 * limits the end-of-countdown step to one run per instance. The callbacks after initLayout are
 * empty.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.base.BaseVideoLayout;
import com.ak.torch.videoplayer.widget.ReplayButton;

/**
 * 开屏广告布局控制器
 */
public final class SplashLayouter extends StateManager {

    /**
     * Set once less than one second remains and never cleared, so the close-button step runs at
     * most once per instance.
     */
    private boolean countdownStarted = false;

    public SplashLayouter(BaseVideoLayout baseVideoLayout) {
        super(baseVideoLayout);
    }

    @Override
    public final void onPrepared() {
        AdViewAttacher attacher = baseLayout.getBaseHelper();
        attacher.attachTop();
        attacher.attachRight();
        attacher.attachCorner();
        attacher.attachOverlay();
        attacher.detachAll();
    }

    /**
     * Shows "3" before the first time update and attaches the same parts as onPrepared.
     */
    @Override
    public final void onStateChanged(int position) {
        String countdownValue = "3";
        showCountdown(countdownValue);
        AdViewAttacher attacher = baseLayout.getBaseHelper();
        attacher.attachTop();
        attacher.attachRight();
        attacher.attachCorner();
        attacher.attachOverlay();
        attacher.detachAll();
    }

    /**
     * Does nothing when the layout has no back view.
     */
    private void showCountdown(String text) {
        ReplayButton button = baseLayout.getViewHolder().getBackView();
        if (button != null) {
            AndroidUtils.runOnMainOrExecutor(new CountdownTextTask(text, button));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        Logger.debug("SplashLayouter has destroyed");
    }

    @Override
    public final void onTimeUpdate(int position, int duration) {
        // Counts down from a fixed 3000 ms rather than the clip duration, using integer division:
        // position 0 gives "3", 500 gives "2", and 2100 leaves 900 ms, which takes the branch
        // below.
        int remaining = 3000 - position;
        if (remaining < 1000) {
            if (!countdownStarted) {
                countdownStarted = true;
                AdViewAttacher attacher = baseLayout.getBaseHelper();
                attacher.attachTop();
                PlayerViewProvider viewProvider = attacher.player.getViewHolder();
                AdViewAttacher.attachView(viewProvider.getContainerView(), viewProvider.getCloseButton());
                attacher.attachCorner();
                attacher.attachOverlay();
                // An empty text makes CountdownTextTask hide the button.
                showCountdown("");
            }
        } else {
            showCountdown(String.valueOf(remaining / 1000));
        }
    }

    /**
     * The callbacks from here on have empty bodies, so those events leave the splash layout
     * unchanged.
     */
    @Override
    public final void initLayout() {
    }

    @Override
    public final void onSecondaryProgress(int currentPosition, int secondProgress) {
    }

    @Override
    public final void onProgress(int duration, int position, int percent) {
    }

    @Override
    public final void onSourceChanged(String mediaUrl, int type) {
    }

    @Override
    public final void onResume(int status) {
    }

    @Override
    public final void onBufferUpdate(int currentBufferDuration, int nextBufferPercentage) {
    }

    @Override
    public final void onPlayEvent(int status) {
    }

    @Override
    public final void updateState() {
    }

    @Override
    public final void onReset(int status) {
    }

    @Override
    public final void unselectButton() {
    }

    @Override
    public final void onStop(int type) {
    }

    @Override
    public final void selectButton() {
    }

    @Override
    public final void onVolumeChanged(int status) {
    }

    @Override
    public final void selectFullscreen() {
    }

    @Override
    public final void onStart(int status) {
    }

    @Override
    public final void deselectFullscreen() {
    }
}
