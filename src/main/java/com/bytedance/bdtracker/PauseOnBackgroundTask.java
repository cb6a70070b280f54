/*
 * Executor task used when playback should stop in the background. A playing player (state 4) is
 * paused and then moved to state 9 instead of 6. A preparing player (state 2) has its pending
 * auto-start cleared. onPause is sent only after an actual pause, and the listener is then cleared
 * in every non-destroyed case, so later callbacks, onDestroyed included, reach nobody.
 */
package com.bytedance.bdtracker;

public final class PauseOnBackgroundTask extends BaseTask {
    private PlayerController player;

    public PauseOnBackgroundTask(PlayerController player, String actionName) {
        super(actionName, 99);
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.destroyed) {
            return;
        }
        int ret = -1;
        synchronized (player) {
            switch (player.state) {
                case 4:
                    player.pausePlayer();
                    player.state = 9;
                    ret = player.state;
                    break;
                case 2:
                    player.startWhenPrepared = false;
                    break;
            }
        }

        if (ret == 9 && player.listener != null) {
            player.listener.onPause(player.savedPosition);
        }
        player.listener = null;
    }
}
