/*
 * Keeps one-way boolean flags in the "torch_dl_recorder" preferences, backed by an in-memory cache
 * for the process. setBoolean can only set a flag to true. getBoolean reads the cache first, then
 * preferences, and defaults to false. Cache access is synchronized on lock, while preference IO
 * runs outside it.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于SharedPreference的工具类
 */
public final class SharedPrefsUtils {

    /**
     * Holds only flags written by setBoolean; getBoolean never adds the values it reads from disk.
     */
    private static Map<String, Object> cache = new HashMap<>();
    private static final Object lock = new Object();

    public static void setBoolean(Context context, String variable) {
        synchronized (lock) {
            // A flag already cached as true needs no write, so the method returns before touching
            // preferences.
            if (cache.containsKey(variable)) {
                Object val = cache.get(variable);
                if (val instanceof Boolean) {
                    if ((boolean) (Boolean) val) {
                        return;
                    }
                }
            }
        }

        if (context == null) {
            Logger.error(new Exception("context is nul in SharedPreferencesUtils.setBoolean!"));
            return;
        }

        SharedPreferences settings = context.getSharedPreferences("torch_dl_recorder", 0);
        if (settings != null) {
            synchronized (lock) {
                // The cache is updated before the asynchronous apply, so getBoolean returns true
                // at once even before the write reaches disk.
                cache.put(variable, true);
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(variable, true);
            editor.apply();
        }
    }

    public static boolean getBoolean(Context context, String variable) {
        synchronized (lock) {
            if (cache.containsKey(variable)) {
                Object val = cache.get(variable);
                if (val instanceof Boolean) {
                    return (boolean) (Boolean) val;
                }
            }
        }

        if (context == null) {
            Logger.error(new Exception("context is nul in SharedPreferencesUtils.getBoolean2!"));
            return false;
        }

        SharedPreferences settings = context.getSharedPreferences("torch_dl_recorder", 0);
        // A missing key gives false, the same as a null context or a flag never set.
        if (settings != null && settings.contains(variable)) {
            return settings.getBoolean(variable, false);
        }
        return false;
    }
}
