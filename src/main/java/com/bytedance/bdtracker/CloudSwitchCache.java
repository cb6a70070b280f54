/*
 * Keeps the cloud switch JSON in a static field and mirrors it to a file in the core directory, so
 * switches survive a restart. saveSwitches replaces the in-memory copy and rewrites the file. The
 * getters read the file only while the field is still null, then look up a key with the caller's
 * default. Any failure, including a missing, empty or unparsable file, yields the default instead
 * of an exception.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudSwitchCache {
    private static final String cacheFilePath = FilePaths.getCoreDir() + "cloud_switch_cache";
    private static JSONObject cache = null;

    /**
     * Returns the cache file and creates it empty when it is absent, its parent directory can be
     * ensured and the path is not a directory; any exception gives null, which callers treat as
     * having no file.
     */
    private static File getCacheFile() {
        try {
            File file = new File(cacheFilePath);
            if (!file.exists() && SizeFormatter.ensureDir(file.getParentFile()) && !SizeFormatter.isDirectory(file)) {
                file.createNewFile();
            }
            return file;
        } catch (Throwable e) {
            return null;
        }
    }

    // JSONObject 转成JSON字符串 放进文件缓存
    public static void saveSwitches(JSONObject switches) {
        try {
            File file = getCacheFile();
            // A null argument leaves both the in-memory copy and the file unchanged.
            if (switches != null) {
                // The field is set before the write, so if writing fails the new values are still
                // served from memory for the rest of the process.
                cache = switches;
                if (file != null) {
                    SizeFormatter.writeString(file, switches.toString());
                }
            }
        } catch (Throwable e) {
        }
    }

    // 从缓存中取模块对应的开关
    public static int getInt(String key, int defaultValue) {
        try {
            // This is the same lazy load as loadCache(); an empty file leaves cache null, so the
            // default is returned.
            if (cache == null) {
                File cacheFile = getCacheFile();
                if (cacheFile != null) {
                    String validJson = SizeFormatter.readString(cacheFile);
                    if (!TextUtils.isEmpty(validJson)) {
                        cache = new JSONObject(validJson);
                    }
                }
            }

            if (cache != null) {
                //拿到对应key的值
                return cache.optInt(key, defaultValue);
            }
        } catch (Throwable e) {
        }

        return defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            // Assigning the result back changes nothing once the field is set, because loadCache()
            // returns the field itself.
            cache = loadCache();
            if (cache != null) {
                return cache.optBoolean(key, defaultValue);
            }
        } catch (Throwable e) {
        }

        return defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        try {
            cache = loadCache();
            if (cache != null) {
                return cache.optString(key, defaultValue);
            }
        } catch (Throwable e) {
        }

        return defaultValue;
    }

    //加载缓存(两情况：内存中有和内存不存在但文件中存在)
    private static JSONObject loadCache() throws IOException, JSONException {
        // Once the field is set, the file is not read again here; only saveSwitches replaces the
        // cached object.
        if (cache == null) {
            File file = getCacheFile();
            if (file != null) {
                //拿到String
                String json = SizeFormatter.readString(file);
                if (!TextUtils.isEmpty(json)) {
                    cache = new JSONObject(json);
                }
            }
        }

        return cache;
    }
}
