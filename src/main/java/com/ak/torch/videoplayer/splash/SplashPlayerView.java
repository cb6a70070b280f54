/*
 * Plays a splash video ad with a reduced set of controls. initView builds fewer helpers than the
 * native player, and initListener sets scale mode 1 on resourceHelper, starts playback at once,
 * and adds the video and container views. Full-screen, buffer, play, pause, continue and stop
 * requests only log an invalid-operation message naming the ad, and most gesture callbacks do
 * nothing. onShow notifies the ad listener and stops the video, dismiss stops it, and release is
 * guarded by the paused flag so teardown runs once.
 */
package com.ak.torch.videoplayer.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;

import com.ak.torch.videoplayer.base.BaseVideoLayout;
import com.bytedance.bdtracker.CommandHandler;
import com.bytedance.bdtracker.AdInteractionHandler;
import com.bytedance.bdtracker.AdViewAttacher;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.LayoutState;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.PlayerViewProvider;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.SplashAdTracker;
import com.bytedance.bdtracker.PlayerTracker;
import com.bytedance.bdtracker.SplashLayouter;
import com.bytedance.bdtracker.RemoveChildViewsTask;
import com.bytedance.bdtracker.ListenerNotifyTask;

/**
 * API level 14 is required for the whole class, whereas the native player marks only initView and
 * release.
 */
@RequiresApi(api = 14)
public final class
SplashPlayerView extends BaseVideoLayout {

    public
    SplashPlayerView(@NonNull Activity activity,
                     @NonNull AdInteractionHandler sad,
                     @NonNull boolean playWhenVisible) {
        super(activity, sad, playWhenVisible);
    }

    @Override
    public final void
    initView() {
        eventListener = new PlayerEventListener(this);
        viewHolder = new PlayerViewProvider(this);
        playerController = new SplashAdTracker(this);
        infoHolder = new LayoutState();
        baseHelper = new AdViewAttacher(this);
        stateManager = new SplashLayouter(this);
    }

    @Override
    public final void
    initListener() {
        resourceHelper.scaleMode = 1;
        resourceHelper.setVideoUrl(listener.getUrl());
        resourceHelper.videoListener = this;
        // Playback starts before the views are added. The native player's initListener only
        // configures resourceHelper and does not start it.
        resourceHelper.start();
        addView(resourceHelper);
        addView(viewHolder.getContainerView());
    }

    @Override
    public final void
    initData() {
        stateManager.onPrepared();
    }

    @Override
    public final void
    reset() {
        // Each unsupported operation logs its name plus listener.getName() and does nothing else,
        // so listener must be non-null when any of them is called.
        Logger.log("invalid oparation:full\nkey:" + listener.getName());
    }

    @Override
    public final void
    onAttach() {
        Logger.log("invalid oparation:restore\nkey:" + listener.getName());
    }

    @Override
    public final boolean
    isCompleted() {
        Logger.log("invalid oparation:isFull\nkey:" + listener.getName());
        // Always returns false, after logging.
        return false;
    }

    @Override
    public final void
    pause() {
        Logger.log("invalid oparation:buffer\nkey:" + listener.getName());
    }

    @Override
    public final void
    setMute(boolean z) {
        Logger.log("invalid oparation:play\nkey:" + listener.getName());
    }

    @Override
    public final void
    resume() {
        Logger.log("invalid oparation:pause\nkey:" + listener.getName());
    }

    @Override
    public final void
    setAutoPlay(boolean p) {
        Logger.log("invalid oparation:continuePlay\nkey:" + listener.getName());
    }

    @Override
    public final void
    stop() {
        Logger.log("invalid oparation:stop\nkey:" + listener.getName());
    }

    @Override
    public final void
    setFullScreen(boolean fullScreen) {
        // Forwards to resourceHelper.setMuted. Together with isPlaying and getDuration, it is one
        // of the few player calls that still reach resourceHelper.
        resourceHelper.setMuted(fullScreen);
    }

    @Override
    public final boolean
    isPlaying() {
        return resourceHelper.isPlaying();
    }

    @Override
    public final int
    getDuration() {
        return resourceHelper.getState();
    }

    @Override
    public final void
    bindData(CommandHandler sd) {
        playerListener = new PlayerTracker(sd);
    }

    @Override
    @RequiresApi(api = 14)
    public final void
    release() {
        // This is the same once-only guard as in the native player. This class registers no layout
        // listener, so release only removes child views before calling super.release.
        if (paused) {
            return;
        }
        paused = true;
        AndroidUtils.runOnMainOrExecutor(new RemoveChildViewsTask(this));
        super.release();
        Logger.log("SplashPlayer has destroyed");
    }

    @Override
    public final void
    onTouchMove(MotionEvent me) {
        // Only moves and clicks reach playerController. Down, up, long-click and toggle events are
        // ignored below.
        playerController.recordTouch(me);
    }

    @Override
    public final void
    onViewClick(View view) {
        playerController.handleClick(view);
    }

    @Override
    public final void
    onShow() {
        // The listener task is posted only when both adInfo and its listener exist. The stop that
        // follows does not depend on that check and needs only resourceHelper.
        if (null != adInfo && null != adInfo.listener) {
            AndroidUtils.runOnMainOrExecutor(new ListenerNotifyTask(this.adInfo));
        }

        if (resourceHelper == null) {
            return;
        }
        resourceHelper.stop();
    }

    @Override
    public final void
    dismiss() {
        // The null check lets dismiss run safely without a resourceHelper, in which case it does
        // nothing.
        if (resourceHelper == null) {
            return;
        }
        resourceHelper.stop();
    }

    @Override
    public final void
    onHide() {/*passive*/}

    @Override
    public final void
    onRetry() {/*passive*/}

    @Override
    public final void
    onSeekChanged(boolean b) {/*passive*/}

    @Override
    public final void
    onTouchDown(MotionEvent me) {/*passive*/}

    @Override
    public final void
    onViewLongClick(View view) {/*passive*/}

    @Override
    public final void
    onTouchUp(MotionEvent me) {/*passive*/}

    @Override
    public final void
    onViewToggle(View view) {/*passive*/}

    @Override
    public final void
    onViewAttach(View view) {/*passive*/}

    @Override
    public final void
    onBack() {/*passive*/}

    @Override
    public final void
    onPlayNext() {/*passive*/}

    @Override
    public final void
    onReplay() {/*passive*/}
}
