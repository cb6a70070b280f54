package com.bytedance.bdtracker;

import com.ak.torch.player.VideoPlayerView;

/**
 * Sends the same two ints to the progress listener, the event listener and the overlay in that
 * order. Any of them may be null.
 */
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
