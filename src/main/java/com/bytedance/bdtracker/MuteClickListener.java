package com.bytedance.bdtracker;

import android.view.View;

/**
 * Toggles the selected and muted state, and the toggle's label, from the player's isPlaying value.
 */
final class MuteClickListener implements View.OnClickListener {
    private RewardVideoActivity owner;

    MuteClickListener(RewardVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        boolean videoStop = owner.videoPlayer.isPlaying();
        owner.bottomButton.setSelected(!videoStop);
        owner.videoPlayer.setMuted(!videoStop);
        owner.bottomButton.setSoundEnabled(!videoStop);
    }
}
