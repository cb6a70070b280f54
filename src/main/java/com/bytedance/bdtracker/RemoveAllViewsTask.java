/*
 * Runnable that removes every child of a ControlBarView with removeAllViewsInLayout, which does
 * not request a new layout pass the way removeAllViews does.
 */
package com.bytedance.bdtracker;

public final class RemoveAllViewsTask implements Runnable {

    private com.ak.torch.videoplayer.widget.ControlBarView view;

    public RemoveAllViewsTask(com.ak.torch.videoplayer.widget.ControlBarView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.removeAllViewsInLayout();
    }
}
