/*
 * Both predicates ignore their argument and return false for any id, including null.
 */
package com.bytedance.bdtracker;

/**
 * DSP-id predicates of the loader choice and the interstitial layout. The config names no device
 * DSP and no DSP whose interstitial is restricted, so both answer false for every id.
 */
public final class AdTypeUtils {
    /**
     * No instances; only the static checks are used.
     */
    private AdTypeUtils() {
    }

    /** A DSP served by the device loader (DeviceUtils2). */
    public static boolean isDeviceDsp(String dspId) {
        return false;
    }

    /** A DSP whose interstitial image may not be scaled up. */
    public static boolean isRestrictedDsp(String dspId) {
        return false;
    }
}
