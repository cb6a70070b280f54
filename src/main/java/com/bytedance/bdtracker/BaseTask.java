/*
 * Shared shape of scheduled tasks: a key, delay, period and type that the scheduler reads. run()
 * wraps onExecute() so that a throwing task is logged and does not escape to the scheduler thread.
 */
package com.bytedance.bdtracker;

/**
 * Base of the torch SDK's runnable tasks. TaskScheduler runs a task of type 1 once after delay
 * ms and any other type every period ms after delay; the key names the task there. Subclasses
 * override run(), or onExecute(), which run() calls.
 */
public abstract class BaseTask implements Runnable {
    public String key;
    public long delay;
    public long period;
    protected int type;

    public BaseTask() {
        // The default key is the concrete class name, so two instances of one subclass share a
        // key; type 1 means run once.
        this.key = getClass().getName();
        this.type = 1;
    }

    public BaseTask(String key, int type) {
        this.key = key;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public void run() {
        try {
            onExecute();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    protected void onExecute() {
    }
}
