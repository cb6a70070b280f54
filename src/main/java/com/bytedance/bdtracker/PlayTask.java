/*
 * Executor task that runs startPlayback with the optional sound flag and reports a start when
 * playback is running.
 */
package com.bytedance.bdtracker;

final class PlayTask extends BaseTask {
    private Object payload;
    private PlayerController player;

    PlayTask(PlayerController player, String actionName, Object payload) {
        super(actionName, 99);
        this.player = player;
        this.payload = payload;
    }

    @Override
    public final void run() {
        if (player.destroyed) {
            return;
        }

        int ret = player.startPlayback(payload);
        if (ret == 4) {
            player.completed = false;
            // While firstFrame is still true, onInfo reports the first rendered frame, so this
            // branch only reports later starts, such as a replay after completion or pause.
            if (!player.firstFrame) {
                if (player.listener != null) {
                    player.listener.onPlayStarted(player.seekPosition);
                    player.listener.onProgressInit(player.savedPosition, player.player.getDuration());
                }
            }
        }
    }
}
