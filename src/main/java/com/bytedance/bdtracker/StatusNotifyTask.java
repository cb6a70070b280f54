/*
 * Runnable that passes one status integer to a VideoPlayerView's video listener as onPlayStarted
 * and to its stats listener as onStateChanged, skipping whichever listener is null.
 */
package com.bytedance.bdtracker;

import com.ak.torch.player.VideoPlayerView;

public final class StatusNotifyTask implements Runnable {
    private VideoPlayerView owner;
    private int index;

    public StatusNotifyTask(VideoPlayerView view, int status) {
        owner = view;
        index = status;
    }

    @Override
    public final void run() {
        if (VideoPlayerView.getVideoListener(owner) != null) {
            VideoPlayerView.getVideoListener(owner).onPlayStarted(index);
        }

        if (VideoPlayerView.getStatsListener(owner) != null) {
            VideoPlayerView.getStatsListener(owner).onStateChanged(index);
        }
    }
}
