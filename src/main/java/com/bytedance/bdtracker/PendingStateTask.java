/*
 * Task that, under the controller's lock and only while it is not destroyed, applies a Boolean
 * payload as the sound setting and, from states 6 or 9, resumes playback and sets state 4.
 */
package com.bytedance.bdtracker;

final class PendingStateTask extends BaseTask {
    private PlayerController target;
    private Object payload;

    PendingStateTask(PlayerController controller, String key, Object value) {
        super(key, 99);
        target = controller;
        payload = value;
    }

    @Override
    public final void run() {
        if (target.destroyed) {
            return;
        }
        synchronized (target) {
            // For example, in state 9 with payload false, this calls setSound(false), then
            // resumePlayer, and sets state to 4. In state 4 only the sound changes. A null or
            // non-Boolean payload skips setSound but still resumes from 6 or 9, and all other
            // states are left alone.
            switch (target.state) {
                case 4:
                    if (payload != null && payload instanceof Boolean) {
                        boolean flag = (boolean) payload;
                        target.setSound(flag);
                    }
                    break;
                case 6:
                case 9:
                    if (payload != null && payload instanceof Boolean) {
                        boolean flag = (boolean) payload;
                        target.setSound(flag);
                    }
                    target.resumePlayer();
                    target.state = 4;
                    break;
                default:
            }
        }
    }
}
