package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.VideoLayer;

/**
 * Requests a layout after the video's params have been changed.
 */
final class VideoLayoutTask implements Runnable {
    private VideoLayer video;

    VideoLayoutTask(VideoLayer video) {
        this.video = video;
    }

    @Override
    public void run() {
        video.requestLayout();
    }
}
