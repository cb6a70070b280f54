/*
 * Reads the Android ID through DspUtils and maps null or any failure to an empty string, logging
 * the failure.
 */
package com.bytedance.bdtracker;

import android.content.Context;

/** The "mid" the ad config request sends: the device's Android ID, or "" when it has none. */
public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    public static String getDeviceId(Context context) {
        try {
            String androidId = DspUtils.getAndroidId(context);
            // Callers never receive null.
            return androidId != null ? androidId : "";
        } catch (Throwable e) {
            Logger2.error("<配置>获取设备标识失败:{}", e);
            return "";
        }
    }
}
