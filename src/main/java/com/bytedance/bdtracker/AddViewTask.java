/*
 * Runnable that adds a child to a LayoutListenerView, then adds the view returned by
 * LayoutListenerView.getInnerView(container). The inner view is therefore placed after the child
 * in the container's child order.
 */
package com.bytedance.bdtracker;

import android.view.View;

public final class AddViewTask implements Runnable {

    private com.ak.torch.videoplayer.widget.LayoutListenerView container;
    private View        child;

    public AddViewTask(com.ak.torch.videoplayer.widget.LayoutListenerView container, View child) {
        this.container = container;
        this.child     = child;
    }

    @Override
    public final void run() {
        container.addView(child);
        container.addView(com.ak.torch.videoplayer.widget.LayoutListenerView.getInnerView(container));
    }
}
