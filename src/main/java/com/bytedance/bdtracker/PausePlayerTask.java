/*
 * Executor task that pauses a playing player (state 4) under its lock, or clears the pending
 * auto-start of a preparing one (state 2). onPause is sent only when the pause left state 6. A
 * failed pause goes to handleError, which resets the state to 0 and sends onError instead.
 */
package com.bytedance.bdtracker;

public final class PausePlayerTask extends BaseTask {
    private PlayerController player;

    public PausePlayerTask(PlayerController player, String actionName) {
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
                    ret = player.state;
                    break;
                case 2:
                    player.startWhenPrepared = false;
                    break;
            }
        }
        if (ret == 6 && player.listener != null) {
            player.listener.onPause(player.savedPosition);
        }
    }
}
