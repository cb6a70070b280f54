package com.bytedance.bdtracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connectivity checks for the ad code.
 */
public final class NetworkUtils {

    /**
     * The connected active network, or null without one or without the permission.
     */
    private static NetworkInfo getConnectedNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (Throwable t) {
            DspLog.logStackTrace(t);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectedNetwork(context) != null;
    }

    /**
     * 0 = no connected network, 1 = Wi-Fi, 2 = 2G, 3 = 3G, 4 = 4G, 5 = any other network.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        if (info == null) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 5;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 5;
        }
    }
}
