/*
 * A FrameLayout that only keeps a reference to a VideoPlayerView and exposes setOnClickListener
 * under another name.
 */
package com.ak.torch.core.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.torch.player.VideoPlayerView;

/**
 * The player surface placed in a VideoPlayerView's container; the play/pause and replay buttons
 * drive playback through the player view set here.
 */
public class VideoPlayer extends FrameLayout {
    public VideoPlayerView mediaPlayer;

    public VideoPlayer(Context context) {
        super(context);
    }

    /**
     * mode is ignored; every call returns a new plain instance.
     */
    public static VideoPlayer create(Context context, int mode) {
        return new VideoPlayer(context);
    }

    public final void setClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public final void setPlayerView(VideoPlayerView playerView) {
        this.mediaPlayer = playerView;
    }
}
