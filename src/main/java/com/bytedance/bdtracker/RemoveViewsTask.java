/*
 * Runnable that empties a LayoutListenerView with removeAllViewsInLayout, removing what
 * AddViewTask added without requesting a new layout pass.
 */
package com.bytedance.bdtracker;

public final class RemoveViewsTask implements Runnable {

    private com.ak.torch.videoplayer.widget.LayoutListenerView container;

    public RemoveViewsTask(com.ak.torch.videoplayer.widget.LayoutListenerView container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.removeAllViewsInLayout();
    }
}
