/*
 * Binds SingleRunTask's hooks to two abstract methods: runTask always runs doTask, and the key
 * prefix is whatever getTaskKey returns.
 */
package com.bytedance.bdtracker;

/**
 * A task TaskScheduler runs once, delay ms after it is scheduled; like every SingleRunTask it does
 * its work (doTask) at most once per interval across processes, keyed under getTaskKey.
 */
public abstract class TimedTask extends SingleRunTask {
    public TimedTask(String name, long interval) {
        super(name, interval);
        this.key = name;
    }

    /**
     * Final, so subclasses put their work only in doTask.
     */
    @Override
    protected final void runTask() {
        doTask();
    }

    @Override
    protected final String getKeyPrefix() {
        return getTaskKey();
    }

    public abstract void doTask();

    public abstract String getTaskKey();
}
