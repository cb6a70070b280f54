/*
 * Maps a string key to a set of strings, with the ConcurrentHashMap behind it created on first
 * use.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StringSetCache {
    private Map<String, Set<String>> valueMap;

    public final synchronized boolean addValue(String str, String str2) {
        try {
            Set<String> hashSet;
            // An empty key, an unknown key or an empty set gets a new set, while an existing
            // non-empty set is added to in place; a null key makes the ConcurrentHashMap put
            // throw, which is logged and returns false.
            if (TextUtils.isEmpty(str) || (hashSet = getMap().get(str)) == null || hashSet.size() <= 0) {
                hashSet = new HashSet<String>();
            }
            hashSet.add(str2);
            getMap().put(str, hashSet);
            return true;
        } catch (Throwable th) {
            Logger.error(th);
            return false;
        }
    }

    public final boolean removeKey(String str) {
        try {
            getMap().remove(str);
            return true;
        } catch (Throwable th) {
            Logger.error(th);
            return false;
        }
    }

    public final Set<String> getValues(String str) {
        Set<String> set = getMap().get(str);
        // An unknown key gets a new empty set that is not stored, so adding to it does not change
        // the cache.
        return set == null ? new HashSet<String>() : set;
    }

    final Map<String, Set<String>> getMap() {
        if (this.valueMap == null) {
            this.valueMap = new ConcurrentHashMap<>();
        }
        return this.valueMap;
    }
}
