/*
 * Process-wide registry of offline splash controllers keyed by ad space id, with the instance
 * created lazily through double-checked locking on a volatile field.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.HashMap;

public class OfflineAdManager {
    private volatile static OfflineAdManager instance;

    public static OfflineAdManager getInstance() {
        if (instance == null) {
            synchronized (OfflineAdManager.class) {
                if (instance == null) {
                    instance = new OfflineAdManager();
                }
            }
        }
        return instance;
    }

    private HashMap<String, OfflineSplashController> tasks = new HashMap<>();

    /**
     * Registers at most one controller per non-empty ad space id, so a repeat call keeps the first
     * controller and its valid flag. A new controller is enabled and scheduled at once with its
     * configured next-request delay.
     */
    public final synchronized void register(AdSpace2 info, boolean v) {
        if (TextUtils.isEmpty(info.adSpaceId))
            return;
        if (tasks.containsKey(info.adSpaceId))
            return;
        OfflineSplashController task = new OfflineSplashController(info);
        tasks.put(info.adSpaceId, task);
        task.valid = v;
        if (!task.enabled) {
            task.enabled = true;
            task.schedule(false, false);
        }
    }

    public final OfflineSplashController getTask(String adSpaceId) {
        return tasks.get(adSpaceId);
    }
}
