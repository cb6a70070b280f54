/*
 * Schedules a one-shot task, keyed config_load, that reads the log_retry switch from
 * CloudSwitchCache off the caller's thread and logs it.
 */
package com.bytedance.bdtracker;

/**
 * Start-up step: reads the cloud switches that CoreUpdateTask saved in an earlier run back from
 * their cache file on a scheduler thread, so the first ad request finds them in memory.
 */
public final class ConfigLoader extends BaseTask {
    private ConfigLoader() {
        // Type 1 with the default delay of 0, so the scheduler runs it once as soon as it can.
        super("config_load", 1);
    }

    public static void load() {
        TaskScheduler.getInstance().submit(new ConfigLoader());
    }

    @Override
    protected final void onExecute() {
        Logger.debug("cloud switch log_retry:" + CloudSwitchCache.getBoolean("log_retry", true));
    }
}
