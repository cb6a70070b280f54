/*
 * Wraps every task so that whatever it throws is caught inside the pool thread. The error goes to
 * errorCallback, or is logged when no callback is set.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the torch SDK's background tasks on a shared pool; what a task throws goes to
 * errorCallback (CrashHandler installs a ThrowableReporter there).
 */
public final class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * A cached pool starts a thread whenever none is idle, so tasks never queue behind each other.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    public volatile ExecutorErrorCallback errorCallback;

    public static TaskExecutor getInstance() {
        return instance;
    }

    public final void execute(final Runnable task) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    // Read once into a local so a callback cleared between the null check and the
                    // call cannot cause a NullPointerException.
                    ExecutorErrorCallback callback = errorCallback;
                    if (callback != null) {
                        callback.onError(t);
                    } else {
                        Logger.error(t);
                    }
                }
            }
        });
    }
}
