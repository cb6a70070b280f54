package com.bytedance.bdtracker;

/**
 * Start-up step: reads the device ids once on a scheduler thread, 5 s after start-up, so later ad
 * requests find them without touching the telephony services.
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
        Logger.debug("device info: " + DeviceInfo.getModel() + "," + DeviceInfo.getBrand() + "," + DeviceInfo.getOsVersion()
                + "," + DeviceInfo.getCarrier() + ",imei:" + !android.text.TextUtils.isEmpty(DeviceInfo.getImei())
                + ",m2id:" + DeviceInfo.getM2id());
    }
}
