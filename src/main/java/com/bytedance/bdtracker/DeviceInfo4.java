package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Build;

/**
 * The ad SDK's name and version, the device facts its requests report, and its server's URLs.
 */
public final class DeviceInfo4 {
    /**
     * The SDK's server. Its /ps/ paths serve the media config, the DSP config and the statistics.
     */
    static final String BASE_URL = "http://config.example";
    static final String SDK_NAME = "media_pro_sdk";
    static final String SDK_VERSION = "2.4.5";

    public static String buildUrl(String path) {
        return BASE_URL + path;
    }

    public static String getSdkName() {
        return SDK_NAME;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The SIM operator's name, or "" when it can't be read.
     */
    public static String getCarrierName(Context context) {
        try {
            return StringUtils.toStringSafe(DspUtils.getTelephonyManager(context).getSimOperatorName());
        } catch (Throwable t) {
            DspLog.logStackTrace(t);
            return "";
        }
    }
}
