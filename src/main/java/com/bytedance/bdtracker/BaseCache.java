/*
 * Loads a JSON object of key-to-time entries from one file the first time it is needed, then
 * answers every lookup from memory. getTime is synchronized so two threads cannot both run the
 * one-time load.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * Times stored under keys in one JSON file, dir + name (e.g. {"adid_7": 1700000000000}), read
 * once on first use.
 */
public class BaseCache {
    private final File file;
    private JSONObject times;

    public BaseCache(String dir, String name) {
        this.file = new File(dir, name);
    }

    /** The time stored under key, 0 when there is none. */
    public final synchronized long getTime(String key) {
        if (times == null) {
            // times is set to an empty object before the read, so a missing, empty or unreadable
            // file still counts as loaded and is not read again.
            times = new JSONObject();
            try {
                if (file.exists()) {
                    String json = SizeFormatter.readString(file);
                    if (!TextUtils.isEmpty(json)) {
                        times = new JSONObject(json);
                    }
                }
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
        // A key that is absent or not numeric gives 0.
        return times.optLong(key, 0L);
    }
}
