/*
 * Queued by onPlaying; when run, it passes 77501 and the code to the listener.
 */
package com.bytedance.bdtracker;

final class StateChangeTask implements Runnable {
    private PlayerEventDispatcher owner;
    private int code;

    StateChangeTask(PlayerEventDispatcher owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        owner.listener.call(77501, code);
    }
}
