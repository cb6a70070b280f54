package com.bytedance.bdtracker;

import android.view.View;

/**
 * Toggles the selected state, the player's sound and the toggle's label, from the player's sound.
 */
final class MuteClickListener implements View.OnClickListener {
    private RewardVideoActivity owner;

    MuteClickListener(RewardVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        boolean volumeOn = owner.videoPlayer.isVolumeOn();
        owner.bottomButton.setSelected(!volumeOn);
        owner.videoPlayer.setSoundOn(!volumeOn);
        owner.bottomButton.setSoundEnabled(!volumeOn);
    }
}
