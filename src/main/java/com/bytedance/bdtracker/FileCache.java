/*
 * Subclasses supply location, name, version and the mapping between values and JSON. The base
 * loads the file once into entries and writes the whole object back after each change. The public
 * methods are synchronized on the instance, which guards entries.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * Values kept under string keys (asString(value)) in one JSON file, getDirectory() + getName() +
 * "_" + getVersion(), so a new version starts empty. Each value is stored as toJson(value); a
 * value without JSON is kept as {} and only its key counts.
 */
public abstract class FileCache {
    /**
     * Null until first use, then the in-memory copy every read and write goes through.
     */
    private JSONObject entries;

    public abstract int getVersion();

    public abstract String getDirectory();

    public abstract JSONObject toJson(Object value);

    public abstract Object fromJson(JSONObject json);

    public abstract String getName();

    public abstract String asString(Object key);

    private File getFile() {
        // e.g. name "ads" with version 3 gives the file "ads_3" in getDirectory().
        return new File(getDirectory(), getName() + "_" + getVersion());
    }

    private JSONObject getEntries() {
        // A missing, empty or unparseable file leaves an empty object; a read error is logged, not
        // thrown.
        if (entries == null) {
            entries = new JSONObject();
            try {
                File file = getFile();
                if (file.exists()) {
                    String json = SizeFormatter.readString(file);
                    if (!TextUtils.isEmpty(json)) {
                        entries = new JSONObject(json);
                    }
                }
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
        return entries;
    }

    private void persist() {
        try {
            // Rewrites the whole file; a write error is logged and the in-memory change stays.
            SizeFormatter.writeString(getFile(), getEntries().toString());
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    public final synchronized boolean contains(String key) {
        return !TextUtils.isEmpty(key) && getEntries().has(key);
    }

    public final synchronized void save(Object value) {
        String key = asString(value);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        JSONObject json = toJson(value);
        // A later save with the same key replaces the earlier entry.
        JsonUtils.put(getEntries(), key, json == null ? new JSONObject() : json);
        persist();
    }

    public final synchronized void remove(String key) {
        // JSONObject.remove returns null for an absent key, so removing a missing key leaves the
        // file alone.
        if (key != null && getEntries().remove(key) != null) {
            persist();
        }
    }
}
