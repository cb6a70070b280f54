/*
 * A task base whose scheduled run only calls clean(); BaseTask catches and logs anything clean()
 * throws.
 */
package com.bytedance.bdtracker;

/**
 * A task that TaskScheduler runs once, delay ms after it is submitted; the work is clean().
 */
public abstract class DelayedTask extends BaseTask {
    @Override
    protected void onExecute() {
        clean();
    }

    public abstract void clean();
}
