/*
 * Queued by onReset; when run, it calls the listener with 77506 and no further arguments.
 */
package com.bytedance.bdtracker;

final class StartTask implements Runnable {
    private PlayerEventDispatcher owner;
    StartTask(PlayerEventDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.call(77506);
    }
}
