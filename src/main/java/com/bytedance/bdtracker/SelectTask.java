/*
 * Runnable that marks a ToggleImageButton selected; NativeLayouter.selectButton posts it for the
 * ad view.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.ToggleImageButton;

final class SelectTask implements Runnable {

    private ToggleImageButton button;

    SelectTask(ToggleImageButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setSelected(true);
    }
}
