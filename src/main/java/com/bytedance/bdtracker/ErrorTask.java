/*
 * Queued by PlayerEventDispatcher.onPaused only when the index is 0; it passes 77502 and the code
 * to the listener.
 */
package com.bytedance.bdtracker;

final class ErrorTask implements Runnable {
    private PlayerEventDispatcher owner;
    private int code;

    ErrorTask(PlayerEventDispatcher owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        owner.listener.call(77502, code);
    }
}
