/*
 * Two-level store keyed by ad id: a static concurrent map sits in front of one file per ad. Writes
 * always refresh memory as well. Reads try memory first, then parse the file into a MediavAdData
 * and keep it in memory for later lookups.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Keeps loaded ads by their id (adModel.getId()), in memory and as JSON files under the ad-bean
 * directory, so a click, a landing page or a download started later can find its ad again.
 */
public final class AdCacheStore {
    /**
     * Process-wide, and nothing here removes entries; once loaded, an entry shadows its file, so
     * later changes to the file are not seen.
     */
    private static final Map<String, BaseAd> memory = new ConcurrentHashMap<>();

    public static void cacheInMemory(BaseAd ad) {
        if (ad != null) {
            memory.put(ad.adModel.getId(), ad);
        }
    }

    public static void writeToDisk(BaseAd ad) {
        if (ad == null) {
            return;
        }
        cacheInMemory(ad);
        // The file name is the ad id itself, the same key loadFromCache uses.
        File file = new File(FilePaths.getAdBeanDir(), ad.adModel.getId());
        try {
            // Creates the directory if it is missing; if that fails, opening the stream fails, and
            // the exception is only logged.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Stores the ad's JSON as UTF-8, the form loadFromCache parses back.
                out.write(ad.getJson().toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Rewrites an ad that is already on disk; one that is only in memory stays there.
     */
    public static void update(BaseAd ad) {
        if (ad == null) {
            return;
        }
        // Whether the file exists decides the target, so an update never persists an ad that is
        // kept only in memory.
        if (new File(FilePaths.getAdBeanDir(), ad.adModel.getId()).exists()) {
            writeToDisk(ad);
        } else {
            cacheInMemory(ad);
        }
    }

    public static BaseAd loadFromCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        BaseAd ad = memory.get(key);
        if (ad != null) {
            return ad;
        }
        File file = new File(FilePaths.getAdBeanDir(), key);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized from the file length at the time of reading.
            byte[] data = new byte[(int) file.length()];
            try {
                int read = 0;
                // A single read may return fewer bytes than asked, so the loop continues until the
                // buffer is full or the stream ends.
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            // A file is always rebuilt as MediavAdData; malformed JSON is logged and gives null,
            // the same as a missing file.
            ad = new MediavAdData(new JSONObject(new String(data, "UTF-8")));
            memory.put(key, ad);
            return ad;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
