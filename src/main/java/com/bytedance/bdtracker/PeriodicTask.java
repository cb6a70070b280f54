/*
 * Adapts SingleRunTask for named recurring work. The constructor derives key, period and type from
 * the name, interval and repeat flag. Subclasses supply execute and getLockDir, which become the
 * run body and the key prefix.
 */
package com.bytedance.bdtracker;

/**
 * A task TaskScheduler runs every interval ms (once when not repeating); like every SingleRunTask
 * it does its work (execute) at most once per interval across processes, keyed under getLockDir.
 */
public abstract class PeriodicTask extends SingleRunTask {
    public int maxRunCount = Integer.MAX_VALUE;
    public long retryDelay;
    public long interval;

    public PeriodicTask(String name, long interval) {
        this(name, interval, true);
    }

    public PeriodicTask(String name, long interval, boolean repeat) {
        super(name, interval);
        this.key = name;
        this.interval = interval;
        this.period = interval;
        // Type 2 marks a repeating task, and 1 a one-shot task.
        this.type = repeat ? 2 : 1;
    }

    @Override
    protected final void runTask() {
        execute();
    }

    @Override
    protected final String getKeyPrefix() {
        return getLockDir();
    }

    public abstract void execute();

    public abstract String getLockDir();
}
