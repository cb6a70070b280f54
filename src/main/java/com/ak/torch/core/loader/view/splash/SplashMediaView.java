/*
 * Wraps an optional video player: startPlayback() pauses it and stopPlayback() resumes it, each
 * doing nothing while player is null.
 */
package com.ak.torch.core.loader.view.splash;

import android.widget.RelativeLayout;

import com.ak.torch.player.VideoPlayerView;

public final class SplashMediaView extends RelativeLayout {

    private VideoPlayerView player;
    /**
     * Read by SplashAdContainer.onAdShow and copied into the ad title when non-empty.
     */
    String clickUrl;

    public final void startPlayback() {
        if (player != null) {
            player.pause();
        }
    }

    public final void stopPlayback() {
        if (player != null) {
            player.resume();
        }
    }


    protected SplashMediaView() {
        super(null);
    }
}
