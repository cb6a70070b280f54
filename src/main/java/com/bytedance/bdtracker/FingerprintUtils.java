/*
 * Keeps the joined source string from init and hashes it again on each call to generate, so the
 * result changes only if init runs again with different ids.
 */
package com.bytedance.bdtracker;

import android.os.Build;

/**
 * The device fingerprint that TorchConfig keeps: an MD5 over the build's hardware and software
 * ids and the android id, so it stays the same for the device.
 */
public final class FingerprintUtils {
    private static String source;

    public static void init() {
        source = Build.FINGERPRINT + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.HARDWARE
                + "|" + Build.BOARD + "|" + IdUtils.getAndroidId();
    }

    /** "" before init. */
    public static String generate() {
        return source == null ? "" : Md5Utils.md5Hex(source);
    }
}
