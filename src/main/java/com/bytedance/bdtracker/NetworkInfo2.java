/*
 * Collects network facts about the device. It keeps a cached local IPv4 address that refresh
 * rebuilds by scanning the interfaces. Connectivity, network type and carrier name come from
 * NetworkUtils and DeviceInfo4 or straight from ConnectivityManager.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network facts of the plug-in loader's requests and events; refresh() re-reads the local address.
 */
public final class NetworkInfo2 {
    /**
     * Volatile, so a refresh on one thread is seen by getIp on another; it holds whatever the last
     * refresh stored.
     */
    private static volatile String ip = "";

    private NetworkInfo2() {
    }

    public static void refresh(Context context) {
        String address = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    // Each non-loopback IPv4 address overwrites the one before, so the last one
                    // found on the last interface wins; IPv6 addresses are skipped.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        address = addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("NetworkInfo2", "refresh exception", e);
        }
        // Assigned even after an exception, so whatever was found before the failure replaces the
        // old value.
        ip = address;
    }

    public static String getIp() {
        return ip;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /** The active network's type name ("WIFI", "MOBILE", ...), or "" with none. */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getServiceProvider(Context context) {
        return DeviceInfo4.getCarrierName(context);
    }
}
