/*
 * Click handler that asks the video player's media player to replay, and does nothing when that
 * media player is null.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.ak.torch.core.video.VideoPlayer;

public final class AdReplayClickListener implements View.OnClickListener {

    private VideoPlayer ad;

    public AdReplayClickListener(VideoPlayer ad) {
        this.ad = ad;
    }

    @Override
    public final void onClick(View v) {
        if (ad.mediaPlayer != null) {
            ad.mediaPlayer.replay();
        }
    }

}
