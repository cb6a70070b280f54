/*
 * Requests a layout pass for a mute button after PlayerSizeManager.onSizeChanged has changed its
 * layout params.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.MuteButton;

final class ControlLayoutTask implements Runnable {
    private MuteButton control;

    ControlLayoutTask(MuteButton control) {
        this.control = control;
    }

    @Override
    public void run() {
        control.requestLayout();
    }
}
