/*
 * Same as RemoveChildViewsTask but for a NativePlayerView: removes all children without requesting
 * a layout pass.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.nativeplayer.NativePlayerView;

public final class RemoveViewsTask2 implements Runnable {

    private NativePlayerView layout;

    public RemoveViewsTask2(NativePlayerView view) {
        layout = view;
    }

    @Override
    public void run() {
        layout.removeAllViewsInLayout();
    }
}
