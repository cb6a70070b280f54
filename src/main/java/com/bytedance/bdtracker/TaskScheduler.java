/*
 * Process-wide singleton that runs BaseTasks on a four-thread ScheduledThreadPoolExecutor, with
 * delays and periods in milliseconds. Each ScheduledFuture is stored under task.key so cancel can
 * stop it. Scheduling errors are swallowed.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private static TaskScheduler instance = null;

    private ScheduledThreadPoolExecutor executor;

    private ConcurrentHashMap<String, ScheduledFuture<?>> futures;

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    private TaskScheduler() {
        try {
            // If creation fails here, getExecutor builds the pool on first use.
            executor = new ScheduledThreadPoolExecutor(4);
        } catch (Throwable ignore) {
        }

        futures = new ConcurrentHashMap<>(8);
    }

    public final void schedule(BaseTask task) {
        if (task == null) {
            return;
        }

        try {
            ScheduledFuture<?> future;
            // type 1 runs once, anything else repeats at a fixed rate
            if (task.getType() == 1) {
                future = getExecutor().schedule(task, task.delay, TimeUnit.MILLISECONDS);
            } else {
                // scheduleAtFixedRate rejects a period of zero or less with
                // IllegalArgumentException, which is swallowed, so such a task is never scheduled.
                // A repeating run that throws also stops all of its later runs.
                future = getExecutor().scheduleAtFixedRate(task, task.delay, task.period, TimeUnit.MILLISECONDS);
            }

            // A second task with the same key replaces the stored future; only the latest one can
            // be reached from cancel.
            futures.put(task.key, future);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Runs the task once, delay ms from now, whatever its type.
     */
    public final void submit(BaseTask task) {
        if (task == null) {
            return;
        }

        try {
            // Like schedule, this replaces any future stored under the same key.
            futures.put(task.key, getExecutor().schedule(task, task.delay, TimeUnit.MILLISECONDS));
        } catch (Throwable ignore) {
        }
    }

    private ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(4);
        }
        return executor;
    }

    public final void cancel(BaseTask task) {
        if (task == null) {
            return;
        }

        if (!futures.containsKey(task.key)) {
            return;
        }

        // cancel(true) interrupts a running execution and stops later repeats. The entry is then
        // removed, so a second cancel is a no-op.
        futures.get(task.key).cancel(true);
        futures.remove(task.key);
    }

}
