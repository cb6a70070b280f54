/*
 * Timer tick that polls the MediaPlayer position. When the position has changed, it sends
 * onProgressChanged, except when the position equals the duration, and then stores it as both
 * lastPosition and savedPosition. A failed read, as after release, counts as position 0.
 */
package com.bytedance.bdtracker;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    private PlayerController player;

    ProgressTimerTask(PlayerController player) {
        this.player = player;
    }

    @Override
    public final void run() {
        int currentPosition = 0;
        try {
            currentPosition = player.player.getCurrentPosition();
        } catch (Throwable e) {
        }
        if (player.lastPosition != currentPosition) {
            if (currentPosition != player.duration && player.listener != null) {
                player.listener.onProgressChanged(currentPosition, player.duration);
            }
            player.savedPosition = player.lastPosition = currentPosition;
        }
    }
}
