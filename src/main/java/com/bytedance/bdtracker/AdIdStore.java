/*
 * Reads and writes one advertising ID string in a PrefsStore, under the same key name as the store
 * itself, with a fallback default when nothing is stored.
 */
package com.bytedance.bdtracker;

public final class AdIdStore {
    private static PrefsStore cache = new PrefsStore("google_advertising_id");

    public static String getAdId() {
        return cache.getString("google_advertising_id", "");
    }

    public static void setAdId(String adId) {
        cache.putString("google_advertising_id", adId);
    }
}
