/*
 * generate makes a 32-character hex string, a random UUID with its four hyphens removed, and
 * stores it. getTriggerId returns the stored string, creating it on first use.
 */
package com.bytedance.bdtracker;

import java.util.UUID;

/**
 * Request nonces; the last one generated is the trigger id reported with the client info.
 */
public final class TriggerIdProvider {
    private static volatile String triggerId;

    private TriggerIdProvider() {
    }

    public static String generate() {
        triggerId = UUID.randomUUID().toString().replace("-", "");
        return triggerId;
    }

    public static String getTriggerId() {
        return triggerId == null ? generate() : triggerId;
    }
}
