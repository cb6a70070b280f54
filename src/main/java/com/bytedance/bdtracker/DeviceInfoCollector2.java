/*
 * A one-shot scheduled task, keyed device_info_collect, that asks LocationUtil to start with the
 * network provider.
 */
package com.bytedance.bdtracker;

/**
 * Start-up step: reads the device's last known network location again on a scheduler thread, 5 s
 * after start-up, for the ad requests that follow.
 */
public final class DeviceInfoCollector2 extends BaseTask {
    private DeviceInfoCollector2() {
        super("device_info_collect", 1);
        // TaskScheduler reads delay at submission, so the work runs 5000 ms later.
        this.delay = 5000L;
    }

    public static void start() {
        TaskScheduler.getInstance().submit(new DeviceInfoCollector2());
    }

    @Override
    protected final void onExecute() {
        LocationUtil.start("network");
    }
}
