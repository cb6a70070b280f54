/*
 * Pairs an ad platform id with the app key the SDK uses on that platform.
 */
package com.bytedance.bdtracker;

/**
 * The app key the SDK has on one ad platform.
 */
public final class AppKeyConfig {
    public final int platformId;
    public final String appKey;

    AppKeyConfig(int platformId, String appKey) {
        this.platformId = platformId;
        this.appKey = appKey;
    }
}
