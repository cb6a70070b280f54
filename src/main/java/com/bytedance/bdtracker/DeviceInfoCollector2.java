package com.bytedance.bdtracker;

/**
 * Start-up step: refreshes the device info once on a scheduler thread, 5 s after start-up.
 */
public final class DeviceInfoCollector2 extends BaseTask {
    private DeviceInfoCollector2() {
        super("device_info_collect", 1);
        this.delay = 5000L;
    }

    public static void start() {
        TaskScheduler.getInstance().submit(new DeviceInfoCollector2());
    }

    @Override
    protected final void onExecute() {
        DeviceInfo.refresh();
    }
}
