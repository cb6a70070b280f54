/*
 * Runnable that calls the holder's current listener with the fixed code 77602; the field is read
 * when the task runs.
 */
package com.bytedance.bdtracker;

public final class ListenerNotifyTask implements Runnable {
    private ListenerHolder holder;

    public ListenerNotifyTask(ListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.listener.call(77602);
    }
}
