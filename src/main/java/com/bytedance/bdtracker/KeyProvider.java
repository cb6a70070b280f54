/*
 * Returns the fixed AES key as bytes in the platform default charset, as a new array on each call.
 */
package com.bytedance.bdtracker;

/**
 * The AES key the ad request body and the ad answer are coded with (MediavAdRequest uses it with
 * the IV "7876348472611109").
 */
public final class KeyProvider {
    private static final String KEY = "torchadsdk5.4key";

    public static byte[] getKey() {
        return KEY.getBytes();
    }
}
