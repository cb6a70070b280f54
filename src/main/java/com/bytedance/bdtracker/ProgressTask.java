/*
 * Queued by onBuffering through notifyProgress; when run, it passes 77504 and the code to the
 * listener.
 */
package com.bytedance.bdtracker;

final class ProgressTask implements Runnable {
    private PlayerEventDispatcher owner;
    private int code;
    ProgressTask(PlayerEventDispatcher owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        owner.listener.call(77504, code);
    }
}
