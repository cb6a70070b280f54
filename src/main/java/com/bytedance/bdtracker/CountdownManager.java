/*
 * A process-wide set of countdowns that have been started and have not yet finished or been
 * cancelled; CountdownTask checks it when its scheduled run fires.
 */
package com.bytedance.bdtracker;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the live countdowns; a cancelled one is dropped here and from TaskScheduler, so it never
 * finishes.
 */
public final class CountdownManager {
    private static final CountdownManager instance = new CountdownManager();
    /**
     * A set backed by a ConcurrentHashMap, because tasks are added by callers and removed on
     * scheduler threads.
     */
    private final Set<CountdownTask> live = Collections.newSetFromMap(new ConcurrentHashMap<CountdownTask, Boolean>());

    public static CountdownManager getInstance() {
        return instance;
    }

    final void add(CountdownTask task) {
        live.add(task);
    }

    /**
     * Returns true only when the task was present, so onFinish fires at most once for each
     * start().
     */
    final boolean remove(CountdownTask task) {
        return live.remove(task);
    }

    public final void cancel(CountdownTask task) {
        live.remove(task);
        TaskScheduler.getInstance().cancel(task);
    }
}
