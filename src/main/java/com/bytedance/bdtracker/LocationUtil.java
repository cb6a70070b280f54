/*
 * Holds one last-known location, read on demand, and formats its coordinates as strings for the ad
 * request.
 */
package com.bytedance.bdtracker;

import android.location.Location;
import android.location.LocationManager;

/**
 * Last known coarse location for the ad request ("0" while none is known).
 */
public final class LocationUtil {
    private static final LocationUtil instance = new LocationUtil();
    /**
     * The provider is static and shared, so each start call also changes it for later calls.
     */
    private static String provider = LocationManager.NETWORK_PROVIDER;
    private volatile Location location;

    public static LocationUtil getInstance() {
        return instance;
    }

    public static void init() {
        instance.location = null;
    }

    public static void start(String providerName) {
        provider = providerName;
        try {
            LocationManager manager = AndroidUtils.getLocationManager();
            // Only the last known location is read, once, and only with coarse permission. No
            // updates are requested, so the value stays until start or init runs again, and a
            // failure keeps the old value.
            if (manager != null && AndroidUtils.checkPermissions("LocationUtil.start", "android.permission.ACCESS_COARSE_LOCATION")) {
                instance.location = manager.getLastKnownLocation(provider);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public final String getLongitude() {
        // Copying the volatile field once makes the null check and the read use the same Location.
        Location l = this.location;
        return l == null ? "0" : String.valueOf(l.getLongitude());
    }

    public final String getLatitude() {
        Location l = this.location;
        return l == null ? "0" : String.valueOf(l.getLatitude());
    }
}
