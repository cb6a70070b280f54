/*
 * Undoes FullScreenEnterTask: takes both views out of the window and adds them back to the player,
 * each filling it with MATCH_PARENT in both directions.
 */
package com.bytedance.bdtracker;

import android.view.ViewGroup;

import com.ak.torch.videoplayer.widget.ControlBarView;
import com.ak.torch.player.VideoPlayerView;

final class FullScreenExitTask implements Runnable {
    private FullScreenController controller;
    private VideoPlayerView control;
    private ControlBarView view;

    FullScreenExitTask(FullScreenController controller, VideoPlayerView control, ControlBarView view) {
        this.controller = controller;
        this.control = control;
        this.view = view;
    }

    @Override
    public void run() {
        // removeViewImmediate detaches the views at once, so they no longer have a parent when
        // they are re-added just below.
        controller.windowManager.removeViewImmediate(control);
        controller.windowManager.removeViewImmediate(view);
        // The video view goes in first and the container second, keeping the container on top as
        // it was in the window.
        controller.player.addView(control,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.player.addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
