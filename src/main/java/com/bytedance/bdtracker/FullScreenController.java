/*
 * Switches the player between its normal layout and a full-screen window. enter sets up the
 * WindowManager and the window params once, then records full screen in LayoutState.visible and
 * forces sensor landscape. It then sizes the window to the screen minus the status bar, sets the
 * volume to full, resizes the player and updates the StateManager. Last, it queues
 * FullScreenEnterTask to move the container and video view into the window. exit reverses each
 * step and queues FullScreenExitTask. LayoutState.visible guards both methods, so a repeated call
 * is a no-op. The windowManager and layoutParams fields are shared with the Runnables that move
 * the views.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.ak.torch.videoplayer.base.BaseVideoLayout;
import com.ak.torch.videoplayer.widget.ControlBarView;
import com.ak.torch.player.VideoPlayerView;

/**
 * Moves the player views into a window for full screen and back.
 */
public final class FullScreenController {

    public BaseVideoLayout player = null;

    public FullScreenController(BaseVideoLayout player) {
        this.player = player;
    }

    public final void enter() {

        Activity activity = player.activity;
        if (activity == null) {
            return;
        }
        // The screen size and window params are measured only on the first entry and reused on
        // every later one.
        if (!initialized) {
            initialized = true;
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int[] screenSize = DisplayUtil.getScreenSize(windowManager);
            screenWidth = screenSize[0];
            screenHeight = screenSize[1];
            // The immersive flags below exist from API 19 onward, so both branches run only above
            // JELLY_BEAN_MR2 (API 18).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                screenWidth = DisplayUtil.getRealScreenLength(windowManager);
            }
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                layoutParams.systemUiVisibility |=
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }
        LayoutState layoutState = player.getInfoHolder();
        // An early return when already in full screen keeps savedOrientation from being
        // overwritten with the forced landscape value.
        if (layoutState.visible) {
            return;
        }
        layoutState.visible = true;

        // The orientation is saved before landscape is forced, so that exit can restore it.
        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight - DisplayUtil.getStatusBarHeight(activity);

        // Records whether the volume was on before it is forced to 1.0, so exit can restore the
        // same mute state.
        wasPlaying = player.getResourceHelper().isVolumeOn();

        player.getResourceHelper().setVolume(1.0f);
        resizePlayer(layoutParams.width, layoutParams.height);
        StateManager manager = player.getStateManager();
        manager.enterFullScreenState();
        manager.enterFullScreenLayout();
        ControlBarView container = player.getViewHolder().getContainerView();
        VideoPlayerView view = player.getResourceHelper();
        // Moving the views into the window needs both the container and the video view; without
        // either, nothing is queued.
        if (container == null || view == null) {
            return;
        }
        AndroidUtils.runOnMainOrExecutor(new FullScreenEnterTask(this, container, view));
    }

    private void resizePlayer(int width, int height) {
        player.getSubView().onSizeChanged(width, height);
    }

    private boolean wasPlaying = false;

    public final void exit() {
        Activity activity = player.activity;
        if (activity == null) {
            return;
        }
        LayoutState layoutState = player.getInfoHolder();
        // When the player is not in full screen, exit does nothing.
        if (!layoutState.visible) {
            return;
        }
        layoutState.visible = false;
        restoreOrientation(activity);
        // Restores the mute state captured by enter: 1.0 if the volume was on, 0.0 otherwise.
        player.getResourceHelper().setVolume(wasPlaying ? 1.0f : 0.0f);
        int width = layoutState.width;
        int height = layoutState.height;
        // The inline size stays 0 until PlayerSizeManager.onVolumeChanged records one; a zero
        // dimension skips the resize.
        if (width != 0 && height != 0) {
            resizePlayer(width, height);
        }
        StateManager manager = player.getStateManager();
        manager.exitFullScreenState();
        manager.exitFullScreenLayout();
        ControlBarView container = player.getViewHolder().getContainerView();
        VideoPlayerView view = player.getResourceHelper();
        // Without a container, nothing is moved back out of the window.
        if (container == null) {
            return;
        }
        AndroidUtils.runOnMainOrExecutor(new FullScreenExitTask(this, view, container));
    }

    /**
     * Set by enter; restoreOrientation reapplies it to the activity.
     */
    private int savedOrientation;
    public final void restoreOrientation(Activity activity) {
        activity.setRequestedOrientation(savedOrientation);
    }

    /**
     * Package-private so the Runnables that move views can reach them; both stay null until the
     * first enter.
     */
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;

    private boolean initialized = false;
    private int screenWidth = 0;
    private int screenHeight = 0;
}
