/*
 * Static entry point that checks, records and removes string keys in one shared
 * StringCacheStrategy instance.
 */
package com.bytedance.bdtracker;

public final class CacheFacade {
    private static StringCacheStrategy store = new StringCacheStrategy();

    public static boolean contains(String key) {
        return store.contains(key);
    }

    public static void put(String key) {
        store.save(key);
    }

    public static void remove(String key) {
        store.remove(key);
    }
}
