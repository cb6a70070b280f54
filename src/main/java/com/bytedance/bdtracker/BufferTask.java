/*
 * Executor task that prepares the player without starting it, unless the player is destroyed. When
 * prepare returns 2 (preparing), it also sends onPreparing to the listener.
 */
package com.bytedance.bdtracker;

public final class BufferTask extends BaseTask {
    private PlayerController player;

    public BufferTask(PlayerController player, String actionName) {
        super(actionName, 99);
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.destroyed) {
            return;
        }

        int ret = player.prepare(false);
        if (ret == 2 && player.listener != null) {
            player.listener.onPreparing();
        }
    }
}
