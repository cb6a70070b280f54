/*
 * Runnable that passes the stored CloseButton to the static CloseButton.update only when run is
 * invoked.
 */
package com.bytedance.bdtracker;

public final class ControllerActionTask implements Runnable {

    private com.ak.torch.videoplayer.widget.CloseButton controller;

    public ControllerActionTask(com.ak.torch.videoplayer.widget.CloseButton controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        com.ak.torch.videoplayer.widget.CloseButton.update(controller);
    }
}
