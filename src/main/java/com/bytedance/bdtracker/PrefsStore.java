/*
 * Wraps one private SharedPreferences file, opened by name from the global context at
 * construction. Its typed getters return the given default when a key is missing, and its setters
 * write through apply.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of the app (GlobalHolder's context).
 */
public class PrefsStore {
    public final SharedPreferences preferences;

    public PrefsStore(String name) {
        preferences = GlobalHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and disk in the background, so a read right after sees the
        // new value, but a crash before the write may lose it.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
