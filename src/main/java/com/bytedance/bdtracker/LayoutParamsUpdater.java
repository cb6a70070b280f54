/*
 * Runnable that applies the given FrameLayout params to the player's TextureView. When a stats
 * listener is set, it then casts that listener to ViewGroup and gives it the texture view's
 * current width and height.
 */
package com.bytedance.bdtracker;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.torch.player.VideoPlayerView;

public final class LayoutParamsUpdater implements Runnable {
    private VideoPlayerView owner;
    private FrameLayout.LayoutParams params;

    public LayoutParamsUpdater(VideoPlayerView view, FrameLayout.LayoutParams layoutParams) {
        owner = view;
        params = layoutParams;
    }

    @Override
    public final void run() {
        VideoPlayerView.getTextureView(owner).setLayoutParams(params);
        if (VideoPlayerView.getStatsListener(owner) != null) {
            // getWidth and getHeight report the last laid-out size, not the params just set,
            // because layout has not yet run for them.
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(VideoPlayerView.getTextureView(owner).getWidth(), VideoPlayerView.getTextureView(owner).getHeight());
            ((ViewGroup) VideoPlayerView.getStatsListener(owner)).setLayoutParams(localLayoutParams);
        }
    }
}
