/*
 * Click handler that, when a player exists, posts a false close state, clears closeAllowed and
 * pauses the player; with no player the click is ignored.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private RewardVideoActivity owner;

    CloseClickListener(RewardVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.videoPlayer != null) {
            owner.postCloseState(false);
            owner.closeAllowed = false;
            owner.videoPlayer.pause();
        }
    }
}
