/*
 * Runnable that sets a stored Drawable as the background of a VolumeButton when run, so that the
 * change can be handed to any Runnable executor.
 */
package com.bytedance.bdtracker;

import android.graphics.drawable.Drawable;

public final class BackgroundDrawableTask2 implements Runnable {

    private com.ak.torch.videoplayer.widget.VolumeButton view;

    private Drawable background;

    public BackgroundDrawableTask2(com.ak.torch.videoplayer.widget.VolumeButton view, Drawable background) {
        this.view = view;
        this.background = background;
    }

    @Override
    public final void run() {
        view.setBackgroundDrawable(background);
    }
}
