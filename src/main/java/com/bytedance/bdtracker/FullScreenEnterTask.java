/*
 * Moves the video view and the control container out of the player layout and into the
 * controller's window, and gives both the same full-screen window params.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.ControlBarView;
import com.ak.torch.player.VideoPlayerView;

final class FullScreenEnterTask implements Runnable {
    private FullScreenController controller;
    private ControlBarView view;
    private VideoPlayerView control;

    FullScreenEnterTask(FullScreenController controller, ControlBarView view, VideoPlayerView control) {
        this.controller = controller;
        this.view = view;
        this.control = control;
    }

    @Override
    public void run() {
        // The views are removed from the player first because a view can have only one parent.
        controller.player.removeView(view);
        controller.player.removeView(control);
        // The video view is added first, so the container is stacked above it.
        controller.windowManager.addView(control, controller.layoutParams);
        controller.windowManager.addView(view, controller.layoutParams);
    }
}
