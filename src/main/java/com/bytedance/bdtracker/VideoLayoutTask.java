/*
 * Requests a layout pass for the overlay view after PlayerSizeManager.onSizeChanged has set its
 * new width and height.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.OverlayView;

final class VideoLayoutTask implements Runnable {
    private OverlayView video;

    VideoLayoutTask(OverlayView video) {
        this.video = video;
    }

    @Override
    public void run() {
        video.requestLayout();
    }
}
