/*
 * Runnable that wraps the current frame from the player's textureView in a BitmapDrawable and sets
 * it as a MuteButton's background; NativeLayouter posts it on volume changes.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ak.torch.player.VideoPlayerView;
import com.ak.torch.videoplayer.widget.MuteButton;

final class SetBackgroundTask implements Runnable {

    private VideoPlayerView holder;
    private MuteButton button;

    SetBackgroundTask(VideoPlayerView holder, MuteButton button) {
        this.holder = holder;
        this.button = button;
    }

    @Override
    public void run() {
        // When no frame bitmap is available, the button keeps its previous background.
        Bitmap draw = holder.textureView.getBitmap();
        if (draw == null)
            return;

        BitmapDrawable background = new BitmapDrawable(draw);
        button.setBackgroundDrawable(background);

    }
}
