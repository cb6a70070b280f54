/*
 * Answers connectivity questions for the ad code. Availability comes from ConnectivityManager's
 * active network, and the type number comes from NetworkUtil.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
            // A network that is present but not connected counts as none.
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
     * Classified as torch's NetworkUtil.getNetworkType does, for the app's context: 0 = no
     * permission, no connected network or neither Wi-Fi nor mobile, 1 = Wi-Fi, 2 = 2G, 3 = 3G,
     * 4 = 4G, 5 = other mobile.
     */
    public static int getNetworkType(Context context) {
        // The context argument is not used; the result depends only on NetworkUtil.
        return NetworkUtil.getNetworkType();
    }
}
