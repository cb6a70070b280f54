/*
 * Removes the video view and the container from the controller's window at once, without adding
 * them back to the player as FullScreenExitTask does. The controller's windowManager must already
 * have been set by enter.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.ControlBarView;
import com.ak.torch.player.VideoPlayerView;

public final class ViewRemoveTask implements Runnable {
    private FullScreenController controller;
    private VideoPlayerView control;
    private ControlBarView view;

    public ViewRemoveTask(FullScreenController controller, VideoPlayerView control, ControlBarView view) {
        this.controller = controller;
        this.control = control;
        this.view = view;
    }

    @Override
    public void run() {
        controller.windowManager.removeViewImmediate(control);
        controller.windowManager.removeViewImmediate(view);
    }
}
