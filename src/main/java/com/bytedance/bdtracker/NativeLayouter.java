/*
 * Chooses which overlay views of a video layout are attached in response to player callbacks. Each
 * layout change is a sequence of AdViewAttacher attach calls closed by detachAll, run on the
 * attacher taken from baseLayout, which StateManager provides. A tap while the player state is 1
 * shows a control set and arms a two-second Timer. The timer firing, a second tap, a reset, a
 * resume, a source change or a volume change cancels that task and switches to another set.
 * Progress and time callbacks fill text views and move a marker inside the top view, with view
 * updates posted as small Runnable tasks.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;

import com.ak.torch.player.VideoPlayerView;
import com.ak.torch.videoplayer.base.BaseVideoLayout;
import com.ak.torch.videoplayer.widget.LayoutListenerView;
import com.ak.torch.videoplayer.widget.MuteButton;
import com.ak.torch.videoplayer.widget.PlayButton;
import com.ak.torch.videoplayer.widget.ProgressView;
import com.ak.torch.videoplayer.widget.TitleView;
import com.ak.torch.videoplayer.widget.ToggleImageButton;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public final class NativeLayouter extends StateManager implements PlayerControlListener {
    /**
     * True while a reset task is pending; onViewClick reads it to choose between arming the timer
     * and resetting at once, and onTimerFired and the reset paths clear it.
     */
    private boolean timerScheduled = false;
    /**
     * Created lazily on the first qualifying tap and reused for later tasks; onDestroy cancels it
     * and drops the reference.
     */
    private Timer timer = null;
    /**
     * Only the most recent task is kept, and it is the one cancelTimerTask cancels.
     */
    private TimerTask timerTask = null;
    /**
     * Delay in milliseconds before a layout shown by a tap is reset.
     */
    private long scheduleDelay = 2 * 1000;

    public NativeLayouter(BaseVideoLayout baseVideoLayout) {
        super(baseVideoLayout);
    }

    @Override
    public final void onViewLongClick(View v) {
    }

    @Override
    public final void onViewToggle(View v) {
    }

    @Override
    public final void onBack() {
    }

    /**
     * Posts the current video frame as the mute button's background, cancels any pending reset,
     * then attaches the bottom view and the center and left parts.
     */
    @Override
    @RequiresApi(api = 14)
    public final void onVolumeChanged(final int status) {
        PlayerViewProvider playerView = baseLayout.getViewHolder();
        VideoPlayerView holder = baseLayout.getResourceHelper();

        MuteButton button = playerView.getBottomView();
        // The frame copy needs both the player view and the mute button; if either is missing,
        // only the layout step runs.
        if (holder != null && button != null) {
            AndroidUtils.runOnMainOrExecutor(new SetBackgroundTask(holder, button));
        }

        cancelTimerTask();
        timerScheduled = false;

        AdViewAttacher attacher = baseLayout.getBaseHelper();
        PlayerViewProvider viewProvider = attacher.player.getViewHolder();
        AdViewAttacher.attachView(viewProvider.getContainerView(), viewProvider.getBottomView());
        attacher.attachCenter();
        attacher.attachLeft();
        attacher.detachAll();
    }

    /**
     * Acts only when getPlayerState() returns 1, so taps in other states are ignored. The first
     * tap shows the controls and schedules a reset after scheduleDelay; a tap while that reset is
     * pending runs it at once, so taps toggle between the two layouts.
     */
    @Override
    public final void onViewClick(View v) {
        if (baseLayout.getResourceHelper().getPlayerState() == 1) {
            if (!timerScheduled) {
                // The timer is created under the instance lock with a second null check, so two
                // threads racing here build a single Timer.
                if (timer == null) {
                    synchronized (NativeLayouter.this) {
                        if (timer == null) {
                            timer = new Timer();
                        }
                    }
                }
                // Every schedule needs a new task, because a TimerTask that has already been
                // scheduled or cancelled cannot be scheduled again.
                timerTask = new LayoutTimerTask(NativeLayouter.this);
                timer.schedule(timerTask, scheduleDelay);
                // Set here so that the next tap in state 1 takes the else branch and resets
                // instead of scheduling again.
                timerScheduled = true;
                Logger.debug("Player Layouter bottom");
                // The shown set is the top and center parts plus the progress, ad, volume, skip,
                // play and top views, closed by detachAll.
                AdViewAttacher attacher = baseLayout.getBaseHelper();
                attacher.attachTop();
                attacher.attachCenter();
                PlayerViewProvider viewProvider1 = attacher.player.getViewHolder();
                AdViewAttacher.attachView(viewProvider1.getContainerView(), viewProvider1.getProgressView());
                PlayerViewProvider viewProvider2 = attacher.player.getViewHolder();
                AdViewAttacher.attachView(viewProvider2.getContainerView(), viewProvider2.getAdView());
                PlayerViewProvider viewProvider3 = attacher.player.getViewHolder();
                AdViewAttacher.attachView(viewProvider3.getContainerView(), viewProvider3.getVolumeView());
                PlayerViewProvider viewProvider4 = attacher.player.getViewHolder();
                AdViewAttacher.attachView(viewProvider4.getContainerView(), viewProvider4.getSkipView());
                PlayerViewProvider viewProvider5 = attacher.player.getViewHolder();
                AdViewAttacher.attachView(viewProvider5.getContainerView(), viewProvider5.getPlayView());
                PlayerViewProvider viewProvider6 = attacher.player.getViewHolder();
                AdViewAttacher.attachView(viewProvider6.getContainerView(), viewProvider6.getTopView());
                attacher.detachAll();
            } else {
                onTimerFired();
            }
        }
    }

    @Override
    public final void onViewAttach(View v) {
    }

    /**
     * Stores the duration on the top view for onTimeUpdate, shows it as mm:ss on the play view
     * (95000 gives "01:35"), and repeats onPrepared's layout while the inherited refreshing flag
     * is set.
     */
    @Override
    public final void onProgress(int duration, int position, int percent) {
        LayoutListenerView listenerView = baseLayout.getViewHolder().getTopView();
        if (listenerView != null) {
            listenerView.duration = duration;
        }
        String formatDuration = DisplayUtil.formatTime(duration);
        PlayButton playButton = baseLayout.getViewHolder().getPlayView();
        if (playButton != null) {
            playButton.setText(formatDuration);
        }

        if (refreshing) {
            onPrepared();
        }
    }

    /**
     * Refreshes the ad-view selection, mirrors the layout's visible flag on the skip view, then
     * attaches the top and center parts.
     */
    @Override
    public final void onStateChanged(int status) {
        updateState();

        if (baseLayout.getInfoHolder().visible) {
            selectFullscreen();
        } else {
            deselectFullscreen();
        }

        resetLayout();
    }

    @Override
    public final void onSecondaryProgress(int currentPosition, int secondProgress) {
    }

    /**
     * Moves the top view's marker along its track in proportion to playback and shows the position
     * as mm:ss on the volume view.
     */
    @Override
    public final void onTimeUpdate(int currentPosition, int duration) {
        LayoutListenerView listenerView = baseLayout.getViewHolder().getTopView();
        // A zero duration, trackStart or trackEnd skips the move, which also avoids dividing by
        // zero; duration stays 0 until onProgress sets it.
        if (listenerView != null && listenerView.duration != 0 &&
                listenerView.trackStart != 0 && listenerView.trackEnd != 0) {
            BigDecimal currentValue = new BigDecimal(currentPosition);
            BigDecimal maxValue = new BigDecimal(listenerView.duration);
            BigDecimal blockLength = new BigDecimal(listenerView.trackEnd - listenerView.trackStart);
            // Offset = (trackEnd - trackStart) * position / duration, with the ratio kept to 10
            // decimals; for track 100..500, duration 60000 and position 15000 it is 400 * 0.25 =
            // 100, truncated by intValue into leftMargin.
            BigDecimal offset = blockLength.multiply(currentValue.divide(maxValue, 10, BigDecimal.ROUND_HALF_EVEN));
            listenerView.layoutParams.leftMargin = offset.intValue();
            // The margin is written on the calling thread, and the changed params are applied by
            // posting LayoutParamsTask.
            AndroidUtils.runOnMainOrExecutor(new LayoutParamsTask(listenerView));
        }

        String currentFormatted = DisplayUtil.formatTime(currentPosition);
        TitleView view = baseLayout.getViewHolder().getVolumeView();
        if (view != null) {
            Activity activity = baseLayout.activity;
            // Without an activity the text update is skipped.
            if (activity != null) {
                activity.runOnUiThread(new SetTextTask(view, currentFormatted));
            }
        }
    }

    @Override
    public final void onPlayNext() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onReplay() {
    }

    /**
     * The prepared set is the bottom and left parts; onProgress repeats it while refreshing is
     * set.
     */
    @Override
    public final void onPrepared() {
        AdViewAttacher attacher = baseLayout.getBaseHelper();
        attacher.attachBottom();
        attacher.attachLeft();
        attacher.detachAll();
    }

    @Override
    public final void onRetry() {
    }

    @Override
    public final void onPlayEvent(int status) {
    }

    @Override
    public final void onBufferUpdate(int currentBufferDuration, int nextBufferPercentage) {
    }

    @Override
    public final void onTouchMove(MotionEvent event) {
    }

    /**
     * Layout that the timer, a second tap and onStateChanged return to: the top and center parts.
     */
    private void resetLayout() {
        AdViewAttacher attacher = baseLayout.getBaseHelper();
        attacher.attachTop();
        attacher.attachCenter();
        attacher.detachAll();
    }

    @Override
    public final void onTouchDown(MotionEvent event) {
    }

    /**
     * Drops any pending reset, then switches to refreshLayout's set.
     */
    @Override
    public final void onReset(int status) {
        cancelTimerTask();
        timerScheduled = false;

        refreshLayout();
    }

    @Override
    public final void onTouchUp(MotionEvent event) {
    }

    /**
     * Shared by onReset and onResume: attaches the bottom part and the close button, then
     * detachAll.
     */
    private void refreshLayout() {
        AdViewAttacher attacher = baseLayout.getBaseHelper();
        attacher.attachBottom();
        PlayerViewProvider viewProvider = attacher.player.getViewHolder();
        AdViewAttacher.attachView(viewProvider.getContainerView(), viewProvider.getCloseButton());
        // The detail view is added only when the player plays on its own.
        if (attacher.player.autoPlay) {
            PlayerViewProvider viewProvider1 = attacher.player.getViewHolder();
            AdViewAttacher.attachView(viewProvider1.getContainerView(), viewProvider1.getFullscreenView());
        }
        attacher.detachAll();
    }

    /**
     * Leaves fullscreen first when the layout is marked visible, then cancels any pending reset
     * and applies refreshLayout.
     */
    @Override
    public final void onResume(int status) {
        LayoutState layoutState = baseLayout.getInfoHolder();
        FullScreenController controller = baseLayout.getFullManager();

        if (layoutState.visible) {
            controller.exit();
        }
        cancelTimerTask();
        timerScheduled = false;
        refreshLayout();
    }

    @Override
    public final void onStart(int status) {
        PlayerViewProvider view = baseLayout.getViewHolder();
        LayoutListenerView listenerView = view.getTopView();
    }

    /**
     * A new source cancels the pending reset and shows the bottom part with the info and next
     * views.
     */
    @Override
    public final void onSourceChanged(String url, int type) {
        cancelTimerTask();
        timerScheduled = false;
        AdViewAttacher attacher = baseLayout.getBaseHelper();
        attacher.attachBottom();
        PlayerViewProvider viewProvider = attacher.player.getViewHolder();
        AdViewAttacher.attachView(viewProvider.getContainerView(), viewProvider.getInfoView());
        PlayerViewProvider viewProvider1 = attacher.player.getViewHolder();
        AdViewAttacher.attachView(viewProvider1.getContainerView(), viewProvider1.getNextView());
        attacher.detachAll();
    }

    /**
     * Refreshes the ad-view selection and returns to the same top-and-center set as resetLayout.
     */
    @Override
    public final void onStop(int type) {
        updateState();
        AdViewAttacher attacher = baseLayout.getBaseHelper();
        attacher.attachTop();
        attacher.attachCenter();
        attacher.detachAll();
    }

    /**
     * Selects the ad view only when the layout is not visible and the player's volume is off, and
     * deselects it otherwise; getResourceHelper() must be non-null here.
     */
    @Override
    public final void updateState() {
        LayoutState layoutState = baseLayout.getInfoHolder();
        VideoPlayerView holder = baseLayout.getResourceHelper();

        if (!layoutState.visible && !holder.isVolumeOn()) {
            selectButton();
        } else {
            unselectButton();
        }
    }

    @Override
    public final void unselectButton() {
        PlayerViewProvider playerView = baseLayout.getViewHolder();
        ToggleImageButton adView = playerView.getAdView();
        if (adView != null) {
            AndroidUtils.runOnMainOrExecutor(new DeselectTask(adView));
        }
    }

    @Override
    public final void selectButton() {
        PlayerViewProvider playerView = baseLayout.getViewHolder();
        ToggleImageButton adView = playerView.getAdView();
        if (adView != null) {
            AndroidUtils.runOnMainOrExecutor(new SelectTask(adView));
        }
    }

    /**
     * Marks the skip view selected; onStateChanged calls this when the layout is visible, and a
     * missing skip view is skipped.
     */
    @Override
    public final void selectFullscreen() {
        PlayerViewProvider view = baseLayout.getViewHolder();
        ProgressView progressView = view.getSkipView();
        if (progressView != null) {
            AndroidUtils.runOnMainOrExecutor(new SelectOnTask(progressView));
        }
    }

    /**
     * Counterpart of selectFullscreen, used when the layout is not visible.
     */
    @Override
    public final void deselectFullscreen() {
        PlayerViewProvider view = baseLayout.getViewHolder();
        ProgressView progressView = view.getSkipView();
        if (progressView != null) {
            AndroidUtils.runOnMainOrExecutor(new SelectOffTask(progressView));
        }
    }

    /**
     * Called by LayoutTimerTask on the Timer thread and by a second tap: clears the pending task
     * and the flag, then applies resetLayout.
     */
    final void onTimerFired() {
        cancelTimerTask();
        timerScheduled = false;

        resetLayout();
    }

    /**
     * Cancelling stops a task that has not run yet; the Timer itself stays alive for the next
     * schedule.
     */
    private void cancelTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Cancels the task, then purges and cancels the Timer, which ends its thread; the field is
     * nulled so that a later tap would create a new Timer rather than use a cancelled one.
     */
    @Override
    public final void onDestroy() {
        cancelTimerTask();

        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        super.onDestroy();

        Logger.debug("NativeLayouter has destroyed");
    }

    /**
     * The initial set is the top, bottom and center parts plus the end and replay views.
     */
    @Override
    public final void initLayout() {
        AdViewAttacher attacher = baseLayout.getBaseHelper();
        attacher.attachTop();
        attacher.attachBottom();
        attacher.attachCenter();
        PlayerViewProvider viewProvider1 = attacher.player.getViewHolder();
        AdViewAttacher.attachView(viewProvider1.getContainerView(), viewProvider1.getEndView());
        PlayerViewProvider viewProvider = attacher.player.getViewHolder();
        AdViewAttacher.attachView(viewProvider.getContainerView(), viewProvider.getReplayView());
        attacher.detachAll();
    }
}
