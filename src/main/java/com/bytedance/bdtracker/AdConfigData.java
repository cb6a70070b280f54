/*
 * Mutable ad request settings. priority defaults to Integer.MIN_VALUE and retries to 2, and
 * userAgent is fetched from IdUtils once per instance, when the object is constructed.
 */
package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.HashSet;

public final class AdConfigData {
    public String appId;
    public int priority = Integer.MIN_VALUE;
    public HashMap<String, String> extraParams;
    public String slotId;
    public int retries = 2;
    public String userAgent = IdUtils.getUserAgent();
    public HashSet<String> blockedKeys, allowedKeys;

    /**
     * Creates the set on first use so callers can add to it directly; blockedKeys has no such
     * accessor and can stay null.
     */
    public final HashSet<String> getAllowedKeys() {
        if (allowedKeys == null) {
            allowedKeys = new HashSet<>();
        }
        return allowedKeys;
    }
}
