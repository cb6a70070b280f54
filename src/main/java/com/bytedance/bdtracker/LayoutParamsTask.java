/*
 * Runnable that, when run, applies the container's stored inner layout params to its inner view;
 * both are obtained through static accessors on LayoutListenerView.
 */
package com.bytedance.bdtracker;

public final class LayoutParamsTask implements Runnable {


    private com.ak.torch.videoplayer.widget.LayoutListenerView container;

    public LayoutParamsTask(com.ak.torch.videoplayer.widget.LayoutListenerView container) {
        this.container = container;
    }

    @Override
    public final void run() {
        com.ak.torch.videoplayer.widget.LayoutListenerView.getInnerView(container).setLayoutParams(com.ak.torch.videoplayer.widget.LayoutListenerView.getInnerLayoutParams(container));
    }
}
