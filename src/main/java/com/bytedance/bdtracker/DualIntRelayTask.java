/*
 * Runnable that stores its constructor arguments pos and cur as x and y. It then passes that pair
 * to the player listener's onVideoPlayed, the video listener's onProgressInit and the stats
 * listener's onPositionChanged, skipping any listener that is null.
 */
package com.bytedance.bdtracker;

import com.ak.torch.player.VideoPlayerView;

public final class DualIntRelayTask implements Runnable {
    private VideoPlayerView owner;
    private int x;
    private int y;

    public DualIntRelayTask(VideoPlayerView view, int pos, int cur) {
        owner = view;
        x = pos;
        y = cur;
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
