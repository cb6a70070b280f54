/*
 * Turns a raw response byte array into an AdResponse, and exposes a key and an AdStore.
 */
package com.bytedance.bdtracker;

public interface AdResponseParser {
    AdResponse parse(byte[] data);

    String getKey();

    AdStore getStore();
}
