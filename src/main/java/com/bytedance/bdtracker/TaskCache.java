/*
 * Loads the JSON file lazily on first access and keeps the object in memory. add changes only that
 * copy until save writes it, while clear writes an empty object at once. Every method locks the
 * same instance, so the load runs once.
 */
package com.bytedance.bdtracker;

import java.io.File;

import org.json.JSONObject;

/**
 * A small key/value store kept as one JSON file (dir + name); add changes it in memory, save
 * writes it.
 */
public final class TaskCache {
    private final File file;
    private JSONObject values;

    public TaskCache(String dir, String name) {
        this.file = new File(dir, name);
    }

    public final synchronized JSONObject getAll() {
        if (values == null) {
            try {
                // A missing file and an unreadable one both start from an empty object, which the
                // next save writes out.
                values = file.exists() ? new JSONObject(SizeFormatter.readString(file)) : new JSONObject();
            } catch (Exception e) {
                values = new JSONObject();
            }
        }
        return values;
    }

    public final synchronized void add(String key, String value) {
        JsonUtils.put(getAll(), key, value);
    }

    public final synchronized void clear() {
        values = new JSONObject();
        save();
    }

    public final synchronized void save() {
        try {
            // Creates the directory first so a save works before the directory exists. Failures
            // are only logged, so memory and disk can differ afterwards.
            file.getParentFile().mkdirs();
            SizeFormatter.writeString(file, getAll().toString());
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
