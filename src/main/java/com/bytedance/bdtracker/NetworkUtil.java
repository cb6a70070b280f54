/*
 * Static helpers that read Wi-Fi and connectivity state for reporting. Each call first asks
 * AndroidUtils.checkPermissions for the permission it needs. When the check fails or the platform
 * call throws, the helper returns a neutral value instead of failing: "", 0, false or an empty
 * list or array. getWifiListJson builds on getWifiScanResults, while the other helpers query the
 * managers directly.
 */
package com.bytedance.bdtracker;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtil {
    public static String getBssid() {
        // Stays "" when the permission is missing, when there is no connection info, when the
        // BSSID is empty, or when anything throws; every Throwable is swallowed silently.
        String bssid = "";
        try {
            if (AndroidUtils.checkPermissions ("getConnectedBssid", "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo wifiInfo = AndroidUtils.getWifiManager().getConnectionInfo();
                if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID())) {
                    bssid = wifiInfo.getBSSID();
                }
            }
        } catch (Throwable t) {}

        return bssid;
    }

    public static int getConnectedRssi() {
        // 0 means the permission was missing or the read threw. A null connection info also ends
        // up here through the caught exception.
        int rssi = 0;

        try {
            if (AndroidUtils.checkPermissions ("getConnectedRssi", "android.permission.ACCESS_WIFI_STATE")) {
                rssi = AndroidUtils.getWifiManager().getConnectionInfo().getRssi();
            }
        } catch (Throwable t) {}
        return rssi;
    }

    /**
     * Same rules as getBssid. The SSID is returned exactly as the platform reports it.
     */
    public static String getConnectedSsid() {
        String ssid = "";
        try {
            if (AndroidUtils.checkPermissions("getConnectedSsid", "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo wifiInfo = AndroidUtils.getWifiManager().getConnectionInfo();
                if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                    ssid = wifiInfo.getSSID();
                }
            }
        } catch (Throwable t) {}

        return ssid;
    }

    /**
     * Returns the platform scan list as is, or a new empty list when the permission is missing or
     * the call throws; the exception is logged.
     */
    private static List<ScanResult> getWifiScanResults() {
        try {
            if (AndroidUtils.checkPermissions("getWifiList", "android.permission.ACCESS_WIFI_STATE")) {
                WifiManager wifiManager = AndroidUtils.getWifiManager();
                List<ScanResult> results = wifiManager.getScanResults();
                return results;
            }
        } catch (Throwable e) {
            Logger.error (e);
        }

       return new ArrayList<>();
    }

    /**
     * Each scan result becomes a one-entry object that maps its SSID to its BSSID, for example
     * {"<SSID>":"<BSSID>"}. If put fails, the empty object is still added, so the array length
     * always equals the scan count.
     */
    public static JSONArray getWifiListJson() {
        JSONArray wifilist = new JSONArray();
        try {
            List<ScanResult> scanResults = getWifiScanResults ();
            JSONObject item;
            if (scanResults != null) {
                for (ScanResult info : scanResults) {
                    item = new JSONObject();
                    try {
                        item.put (info.SSID, info.BSSID);
                    } catch (JSONException e) {
                        Logger.error (e);
                    }
                    wifilist.put(item);
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return wifilist;
    }

    /**
     * Returns a code for the connection. 0 means the permission is missing, there is no active
     * network, the network is not connected, or its type is neither Wi-Fi nor mobile. 1 means
     * Wi-Fi, 2, 3 and 4 mean 2G, 3G and 4G, and 5 means an unknown mobile subtype.
     */
    public static int getNetworkType() {
        if (AndroidUtils.checkPermissions ("getActiveNetworkInfo", "android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager connectivityManager = AndroidUtils.getConnectivityManager();
            NetworkInfo networkInfo = null;
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }

            if (networkInfo != null && networkInfo.isConnected()) {
                // 1 for wifi
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String subtypeName = networkInfo.getSubtypeName();

                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            // 5 for unknown
                            return 5;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            // 2 for 2G
                            return 2;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            // 3 for 3G
                            return 3;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            // 4 for 4G
                            return 4;
                        // Subtypes not listed above, such as NR, fall back to the subtype name.
                        // For example, "WCDMA" gives 3, "GSM" gives 2 and anything else gives 5.
                        default:
                            // The name is compared ignoring case. A null subtype name here would
                            // throw, because this method catches nothing.
                            if (subtypeName.equalsIgnoreCase("GSM")) {
                                return 2;
                            } else if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                return 3;
                            } else {
                                return 5;
                            }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Unlike getNetworkType, this reports isAvailable rather than isConnected, so a network that
     * is available but still connecting returns true here and 0 there.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager mConnectivityManager = AndroidUtils.getConnectivityManager();

        if (AndroidUtils.checkPermissions ("isNetworkConnected", "android.permission.ACCESS_NETWORK_STATE")) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
