/*
 * Reads identifiers and build details, each guarded so that an exception or a missing permission
 * yields an empty string. The only value that never depends on the device is generateId, which is
 * random on every call. Permission-gated reads go through AndroidUtils.checkPermissions with a
 * label naming the call, and getM2Id joins three such reads into one hash.
 */
package com.bytedance.bdtracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device and id values the torch SDK sends with its requests. Each returns "" (or 0) when the
 * value can't be read, e.g. without the phone-state permission.
 */
public final class IdUtils {
    /** A new random id, 32 hex chars. */
    public static String generateId() {
        // A new value on every call, so it cannot identify the device across calls.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(AndroidUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Null becomes empty so callers can concatenate without a check, as getM2Id and the
            // fingerprint do.
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            // The first argument labels this call. The read happens only when the check passes;
            // otherwise the method falls through to empty.
            if (AndroidUtils.checkPermissions("getImei", "android.permission.READ_PHONE_STATE")) {
                String imei = AndroidUtils.getTelephonyManager().getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Throwable t) {
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            if (AndroidUtils.checkPermissions("getImsi", "android.permission.READ_PHONE_STATE")) {
                String imsi = AndroidUtils.getTelephonyManager().getSubscriberId();
                return imsi == null ? "" : imsi;
            }
        } catch (Throwable t) {
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNo() {
        try {
            if (AndroidUtils.checkPermissions("getSerial", "android.permission.READ_PHONE_STATE")) {
                // Build.getSerial exists only from API 26 on. On older systems the call fails with
                // a Throwable, and the catch returns empty.
                return Build.getSerial();
            }
        } catch (Throwable t) {
        }
        return "";
    }

    public static String getSerialId() {
        return getSerialNo();
    }

    /**
     * MD5 of imei, android id and serial number: one id for the device even when some of them
     * can't be read.
     */
    public static String getM2Id() {
        // Unreadable parts add nothing to the text. For example, with no imei and no serial, the
        // hash is taken over the android id alone.
        return Md5Utils.md5Hex(getImei() + getAndroidId() + getSerialNo());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            if (AndroidUtils.checkPermissions("getMacAddress", "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                // A missing connection info or a null address both yield empty.
                return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
            }
        } catch (Throwable t) {
        }
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The SIM operator code (MCC+MNC), e.g. "46000". */
    public static String getCarrier() {
        try {
            String operator = AndroidUtils.getTelephonyManager().getSimOperator();
            // A null or empty operator is returned as empty.
            return TextUtils.isEmpty(operator) ? "" : operator;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkVersion() {
        // Returns the same API level as getOsVersionInt.
        return Build.VERSION.SDK_INT;
    }

    public static String getUserAgent() {
        // http.agent holds the runtime's default HTTP user agent. A null value becomes empty.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
