/*
 * Task that, unless the controller is destroyed, acts on its current state under the controller's
 * lock. In state 2 it clears startWhenPrepared; in states 4, 6 and 9 it calls stopPlayer, and if
 * that leaves state 7 it reports the saved position through the listener's onStop.
 */
package com.bytedance.bdtracker;

public final class SessionStartTask extends BaseTask {
    private PlayerController target;

    public SessionStartTask(PlayerController controller, String key) {
        super(key, 99);
        target = controller;
    }

    @Override
    public final void run() {
        if (target.destroyed) {
            return;
        }
        // The value -1 means no stop happened, so the state 7 check below can only pass after the
        // 4, 6 or 9 branch.
        int stateAfterStart = -1;
        synchronized (target) {
            switch (target.state) {
                case 2:
                    target.startWhenPrepared = false;
                    break;
                case 4:
                case 6:
                case 9:
                    target.stopPlayer();
                    stateAfterStart = target.state;
                    break;
                default:
                    break;
            }
        }
        // The listener is notified outside the lock, with the saved position, when the stop
        // left state 7.
        if (stateAfterStart == 7) {
            if (target.listener != null) {
                target.listener.onStop(target.savedPosition);
            }
        }
    }
}
