/*
 * Queued by PlayerEventDispatcher.notifyBuffering; when run, it passes 77503 and the stored code
 * to the listener.
 */
package com.bytedance.bdtracker;

final class BufferingTask implements Runnable {
    private PlayerEventDispatcher owner;
    private int code;

    BufferingTask(PlayerEventDispatcher owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        owner.listener.call(77503, code);
    }
}
