/*
 * Starts a named background thread that builds a fresh ConfigRepository, which reads the config
 * file, and logs the number of app key entries.
 */
package com.bytedance.bdtracker;

/**
 * Service 103001, run once at SDK start: checks the platform strategy config on a background
 * thread and logs how many platform app keys it holds.
 */
public final class ConfigTask implements Runnable {
    public static void start() {
        new Thread(new ConfigTask(), "torch-strategy-config").start();
    }

    @Override
    public final void run() {
        Logger.debug("strategy config app keys:" + new ConfigRepository().getAppKeys().size());
    }
}
