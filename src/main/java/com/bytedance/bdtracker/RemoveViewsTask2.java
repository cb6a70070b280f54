package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.container.VideoContainerLayout;

public final class RemoveViewsTask2 implements Runnable {

    private VideoContainerLayout layout;

    public RemoveViewsTask2(VideoContainerLayout view) {
        layout = view;
    }

    @Override
    public void run() {
        // Removes children without requesting layout; meant for posting to the main thread.
        layout.removeAllViewsInLayout();
    }
}
