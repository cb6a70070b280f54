/*
 * One shared Handler on the main looper backs a single Executor.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The torch SDK's main-thread executor: each task is posted to the main looper.
 */
public final class Executors2 {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Always queued, even when called on the main thread, so commands run later in posting
            // order.
            mainHandler.post(command);
        }
    };

    public static Executor getExecutor() {
        return mainExecutor;
    }
}
