/*
 * Runnable that hands one integer pair to up to three listeners of a VideoPlayerView, in this
 * order: the player listener's onVideoPlayed, the video listener's onProgressInit and the stats
 * listener's onPositionChanged. Any listener that is null is skipped.
 */
package com.bytedance.bdtracker;

import com.ak.torch.player.VideoPlayerView;

public final class DualIntNotifyTask implements Runnable {
    private VideoPlayerView owner;
    private int x;
    private int y;

    public DualIntNotifyTask(VideoPlayerView view, int x, int y) {
        owner = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        if (VideoPlayerView.getPlayerListener(owner) != null) {
            VideoPlayerView.getPlayerListener(owner).onVideoPlayed(x, y);
        }

        if (VideoPlayerView.getVideoListener(owner) != null) {
            VideoPlayerView.getVideoListener(owner).onProgressInit(x, y);
        }

        if (VideoPlayerView.getStatsListener(owner) != null) {
            VideoPlayerView.getStatsListener(owner).onPositionChanged(x, y);
        }

    }
}
