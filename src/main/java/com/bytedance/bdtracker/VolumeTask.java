/*
 * Task that sets both channels of the controller to one volume unless it is destroyed; unlike
 * MuteToggleTask, it does not take the controller's lock.
 */
package com.bytedance.bdtracker;

public final class VolumeTask extends BaseTask {
    private PlayerController target;
    private float volume;

    public VolumeTask(PlayerController controller, String key, float vol) {
        super(key, 99);
        target = controller;
        volume = vol;
    }

    @Override
    public final void run() {
        if (target.destroyed) {
            return;
        }
        target.setVolume(volume, volume);
    }
}
