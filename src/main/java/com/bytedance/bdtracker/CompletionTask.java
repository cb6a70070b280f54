/*
 * Queued by PlayerEventDispatcher.notifyError, from onCompleted and from onPaused with a non-zero
 * index; it passes 77505 and the code.
 */
package com.bytedance.bdtracker;

final class CompletionTask implements Runnable {
    private PlayerEventDispatcher owner;
    private int code;
    CompletionTask(PlayerEventDispatcher owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        owner.listener.call(77505, code);
    }
}
