/*
 * Keeps the list of supported platform numbers and a ready flag; load adds platform 1 once and
 * then marks the registry ready.
 */
package com.bytedance.bdtracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad platforms this build of the SDK can serve: platform 1, the torch SDK's own ads.
 */
public final class PlatformRegistry {
    public static final List<Integer> supportedPlatforms = new CopyOnWriteArrayList<>();
    private static volatile boolean ready;

    public static void init() {
        // The contains check keeps 1 from being added twice when init runs again.
        if (!supportedPlatforms.contains(1)) {
            supportedPlatforms.add(1);
        }
    }

    public static void load() {
        init();
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }
}
