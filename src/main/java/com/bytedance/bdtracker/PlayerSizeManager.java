/*
 * Sizes the player and its video views from aspect ratios kept in the player's LayoutState.
 * onVolumeChanged takes a new player width, derives the height from scaleX and applies both.
 * onTimeUpdate stores the video's own ratio in scaleY. onSizeChanged fits a box with the scaleY
 * ratio inside a given width and height, stores it in left and top, and applies it to the overlay
 * view and the bottom view. Size changes are made to the layout params directly, and layout
 * requests are queued through AndroidUtils.runOnMainOrExecutor.
 */
package com.bytedance.bdtracker;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;

import com.ak.torch.videoplayer.base.BaseVideoLayout;
import com.ak.torch.videoplayer.widget.MuteButton;
import com.ak.torch.videoplayer.widget.OverlayView;

public final class PlayerSizeManager implements ProgressListener {
    /**
     * 16/9 is about 1.778; the constructor stores it in LayoutState.scaleX.
     */
    private static float defaultRatio = 16.0f/9.0f;

    private BaseVideoLayout player = null;

    private PlayerSizeManager(BaseVideoLayout player, float ratio) {
        this.player = player;
        LayoutState layoutState = player.getInfoHolder();
        layoutState.scaleX = ratio;
    }

    public PlayerSizeManager(BaseVideoLayout player) {
        this(player, defaultRatio);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onVolumeChanged(int width) {
        LayoutState layoutState = player.getInfoHolder();
        // A zero or unchanged width is ignored. Example: a width of 1080 gives a height of
        // (int)(1080 / 1.778) = 607.
        if (width == 0 || width == layoutState.width) {
            return;
        }
        layoutState.width = width;
        layoutState.height = (int) (width / layoutState.scaleX);
        BaseVideoLayout player = this.player;
        ViewGroup.LayoutParams params = player.getLayoutParams();
        if (params != null) {
            params.width = layoutState.width;
            params.height = layoutState.height;
            AndroidUtils.runOnMainOrExecutor(new PlayerLayoutTask(player));
            Logger.debug("layout player: " + params.width + " " + params.height);
        }
        // The video views are refit to the new player size only when the player has children and
        // both stored dimensions are non-zero.
        boolean hasLayer = this.player.getChildCount() == 0 ? false : true;
        if (hasLayer) {
            int w = layoutState.width;
            int h = layoutState.height;
            if (w != 0 && h != 0) {
                onSizeChanged(w, h);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onSizeChanged(int width, int height) {
        LayoutState layoutState = player.getInfoHolder();
        // A scaleY of 0 means onTimeUpdate has not yet supplied the video ratio, so nothing can be
        // fitted.
        if (0.0f == layoutState.scaleY) {
            return;
        }
        float ratio = (float) width / height;
        // If the box is narrower than the video, the width is kept and the height follows;
        // otherwise the height is kept. Example: a 1080x607 box (about 1.78) with a 4:3 video
        // gives top 607 and left (int)(607 * 1.333) = 809.
        if (ratio < layoutState.scaleY) {
            layoutState.left = width;
            layoutState.top = (int) (width / layoutState.scaleY);
        } else {
            layoutState.top = height;
            layoutState.left = (int) (height * layoutState.scaleY);
        }
        OverlayView video = player.getViewHolder().getOverlayView();
        if (video != null) {
            ViewGroup.LayoutParams params = video.getLayoutParams();
            if (params != null) {
                params.width = layoutState.left;
                params.height = layoutState.top;
                AndroidUtils.runOnMainOrExecutor(new VideoLayoutTask(video));
                Logger.debug("layout video: " + params.width + " " + params.height);
            }
        }
        MuteButton control = player.getViewHolder().getBottomView();
        if (control != null) {
            ViewGroup.LayoutParams params = control.getLayoutParams();
            if (params != null) {
                params.width = layoutState.left;
                params.height = layoutState.top;
                AndroidUtils.runOnMainOrExecutor(new ControlLayoutTask(control));
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTimeUpdate(int videoWidth, int videoHeight) {
        LayoutState layoutState = player.getInfoHolder();
        // Float division: a videoHeight of 0 gives Infinity, or NaN when both are 0.
        layoutState.scaleY = (float) videoWidth / videoHeight;
        int width = layoutState.width;
        int height = layoutState.height;
        // The refit is deferred until the player's own size has been recorded.
        if (width == 0 || height == 0) {
            return;
        }
        onSizeChanged(width, height);
    }

    @Override
    public void onReady() {
        Logger.debug("BaseSizeManager has destroyed");
    }
}
