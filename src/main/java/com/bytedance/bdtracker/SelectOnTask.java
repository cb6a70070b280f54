/*
 * Runnable that marks a ProgressView selected; NativeLayouter.selectFullscreen posts it.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.ProgressView;

final class SelectOnTask implements Runnable {

    private ProgressView view;

    SelectOnTask(ProgressView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setSelected(true);
    }
}
