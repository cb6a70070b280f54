/*
 * Runnable that clears a ToggleImageButton's selected state; NativeLayouter.unselectButton posts
 * it through AndroidUtils.runOnMainOrExecutor.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.ToggleImageButton;

final class DeselectTask implements Runnable {

    private ToggleImageButton button;

    DeselectTask(ToggleImageButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setSelected(false);
    }
}
