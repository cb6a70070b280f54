/*
 * Requests a layout pass for the player after PlayerSizeManager.onVolumeChanged has changed its
 * width and height.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.base.BaseVideoLayout;

final class PlayerLayoutTask implements Runnable {
    private BaseVideoLayout player;

    PlayerLayoutTask(BaseVideoLayout player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.requestLayout();
    }
}
