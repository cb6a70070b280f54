/*
 * Runnable that marks a ProgressView unselected; NativeLayouter.deselectFullscreen posts it.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.ProgressView;

final class SelectOffTask implements Runnable {

    private ProgressView view;

    SelectOffTask(ProgressView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setSelected(false);
    }
}
