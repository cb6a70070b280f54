/*
 * Task, passed 99 through BaseTask, that sets both channels of the controller to 1.0 when soundOn
 * is true and to 0.0 otherwise, and does nothing once the controller is destroyed.
 */
package com.bytedance.bdtracker;

final class MuteToggleTask extends BaseTask {
    private PlayerController target;
    private boolean soundOn;

    MuteToggleTask(PlayerController controller, String key, boolean soundOn) {
        super(key, 99);
        target = controller;
        this.soundOn = soundOn;
    }

    @Override
    public final void run() {
        if (target.destroyed) {
            return;
        }
        // Locking the controller keeps this change from interleaving with other tasks that hold
        // the same lock, such as PendingStateTask.
        synchronized (target) {
            float volume = soundOn ? 1.0F : 0.0F;
            target.setVolume(volume, volume);
        }
    }
}
