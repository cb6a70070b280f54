/*
 * A static holder of the SDK's identity constants and of device facts for requests. Build fields
 * come straight from android.os.Build, while the carrier and the location are read defensively and
 * fall back to empty values, so callers never get an exception. buildUrl prefixes a path with the
 * server base.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Package names a partner request may name (Baidu's package_name); none are collected.
     */
    public static final List<String> processNames = new ArrayList<>();

    public static String buildUrl(String path) {
        // Plain concatenation with no separator added, so the path has to supply its own leading
        // slash.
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
            // Any failure, such as a missing telephony service, is logged and gives an empty
            // string.
            return StringUtils.toStringSafe(DspUtils.getTelephonyManager(context).getSimOperatorName());
        } catch (Throwable t) {
            DspLog.logStackTrace(t);
            return "";
        }
    }

    /**
     * The device's last known {longitude, latitude}, or {0, 0} when none can be read.
     */
    public static Double[] getDefaultCoordinates() {
        try {
            // Uses DspConfig.context rather than a parameter; if that context is null, the
            // resulting exception is caught and the result is {0, 0}.
            LocationManager manager = (LocationManager) DspConfig.context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried before network, so a GPS fix wins when both exist; a SecurityException
            // from missing location permission is caught as well.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new Double[]{location.getLongitude(), location.getLatitude()};
                }
            }
        } catch (Throwable t) {
            DspLog.logStackTrace(t);
        }
        return new Double[]{0d, 0d};
    }
}
