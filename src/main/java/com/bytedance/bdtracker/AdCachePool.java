/*
 * Holds the one shared map from ad space id to AdGroup; the nested holder creates it on first use,
 * and AdCache reads and writes it.
 */
package com.bytedance.bdtracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The groups of cached ads, by ad space id.
 */
public final class AdCachePool {
    public final Map<String, AdGroup> adGroups = new ConcurrentHashMap<>();

    public static final class SingletonHolder {
        private static final AdCachePool instance = new AdCachePool();

        public static AdCachePool getInstance() {
            return instance;
        }
    }
}
