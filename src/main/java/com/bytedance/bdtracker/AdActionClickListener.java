/*
 * Toggles the wrapped video player's media player on click. A player state of 2 resumes it, and
 * any other state pauses it. Nothing happens when the media player is null.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.ak.torch.core.video.VideoPlayer;

public final class AdActionClickListener implements View.OnClickListener {
    private VideoPlayer ad;

    public AdActionClickListener(VideoPlayer ad) {
        this.ad = ad;
    }

    @Override
    public final void onClick(View v) {
        if (ad.mediaPlayer != null) {
            if (ad.mediaPlayer.getPlayerState() == 2) {
                ad.mediaPlayer.resume();
            } else {
                ad.mediaPlayer.pause();
            }
        }
    }

}
