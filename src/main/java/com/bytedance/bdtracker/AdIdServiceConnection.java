/*
 * Passes the binder of a bound service to another thread: the connect callback puts it on an
 * unbounded queue, where a waiting caller can take it.
 */
package com.bytedance.bdtracker;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdIdServiceConnection implements ServiceConnection {
    boolean binderTaken = false;
    final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // An unbounded LinkedBlockingQueue never waits for space, so put fails only on
            // interruption, and that case is ignored.
            this.binderQueue.put(iBinder);
        } catch (InterruptedException e) {
        }
    }

}
