/*
 * Loads a JSON object from one file on first access, serves typed reads from it, and writes the
 * whole object back on commit. values is the cached copy shared by all getters and putters. It is
 * read once per instance, so changes another process writes later are not seen.
 */
package com.bytedance.bdtracker;

import java.io.File;

import org.json.JSONObject;

/**
 * Settings kept as one JSON file (dir + name) that several processes can read; puts change them
 * in memory, commit or apply writes them.
 */
public class SettingsStore {
    private final File file;
    private JSONObject values;

    public SettingsStore(String dir, String name) {
        this.file = new File(dir, name);
    }

    private synchronized JSONObject load() {
        if (values == null) {
            try {
                // A missing file and unreadable JSON both start empty, so bad content is
                // overwritten by the next commit.
                values = file.exists() ? new JSONObject(SizeFormatter.readString(file)) : new JSONObject();
            } catch (Exception e) {
                values = new JSONObject();
            }
        }
        return values;
    }

    public final int getInt(String key, int defValue) {
        return load().optInt(key, defValue);
    }

    public final long getLong(String key) {
        // A missing key gives 0.
        return load().optLong(key, 0L);
    }

    public final SettingsStore putInt(String key, int value) {
        // Changes only the in-memory object; the file changes only on commit or apply.
        JsonUtils.put(load(), key, value);
        return this;
    }

    public final SettingsStore putLong(String key, long value) {
        JsonUtils.put(load(), key, value);
        return this;
    }

    public final synchronized boolean commit() {
        try {
            // Creates the directory first; if that fails, the write throws and commit returns
            // false.
            file.getParentFile().mkdirs();
            SizeFormatter.writeString(file, load().toString());
            return true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Same as commit, still synchronous, with the result dropped.
     */
    public final void apply() {
        commit();
    }
}
