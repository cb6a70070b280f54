package com.bytedance.bdtracker;

/**
 * Start-up step: reads the cloud switches saved by CoreUpdateTask back from their cache file on a
 * background thread, so the first ad request does not wait for the file.
 */
public final class ConfigLoader implements Runnable {
    public static void load() {
        new Thread(new ConfigLoader(), "torch-config").start();
    }

    @Override
    public final void run() {
        Logger.debug("cloud switch log_retry:" + CloudSwitchCache.getBoolean("log_retry", true));
    }
}
