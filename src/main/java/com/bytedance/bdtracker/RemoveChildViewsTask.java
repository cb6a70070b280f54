package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.frame.VideoFrameLayout;

/**
 * Removes all children without requesting layout; meant for posting to the main thread.
 */
public final class RemoveChildViewsTask implements Runnable {

    private VideoFrameLayout layout;

    public RemoveChildViewsTask(VideoFrameLayout view) {
        layout = view;
    }

    @Override
    public void run() {
        layout.removeAllViewsInLayout();
    }
}
