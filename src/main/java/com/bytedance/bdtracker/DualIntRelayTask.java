package com.bytedance.bdtracker;

import com.ak.torch.player.VideoPlayerView;

/**
 * Same fan-out as DualIntNotifyTask: progress listener, event listener, then overlay, skipping any
 * that are null.
 */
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
        if (VideoPlayerView.getProgressListener(owner) != null) {
            VideoPlayerView.getProgressListener(owner).onProgress(x, y);
        }

        if (VideoPlayerView.getEventListener(owner) != null) {
            VideoPlayerView.getEventListener(owner).onProgressChanged(x, y);
        }

        if (VideoPlayerView.getOverlayView(owner) != null) {
            VideoPlayerView.getOverlayView(owner).updateProgress(x, y);
        }
    }
}
