/*
 * The constructor copies the space's configs, sorts them with PlatformPriorityComparator, and
 * keeps only allowed platform ids; next() then drains them in that order and returns null when
 * none are left. A null allowed list admits no platform.
 */
package com.bytedance.bdtracker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * Hands out an ad space's allowed platforms once each, lowest priority value first.
 */
public final class AdQueue implements AdSource {
    private final Queue<AdSpaceConfig> platforms = new ArrayDeque<>();

    public AdQueue(String requestKey, ConfigRepository platformStore, List<Integer> allowedPlatformIds) {
        // Copied before sorting so the repository's own list is not reordered.
        List<AdSpaceConfig> ads = new ArrayList<>(platformStore.getAdsForSpace(requestKey));
        Collections.sort(ads, new PlatformPriorityComparator());
        for (AdSpaceConfig ad : ads) {
            if (allowedPlatformIds != null && allowedPlatformIds.contains(ad.platformId)) {
                platforms.offer(ad);
            }
        }
    }

    @Override
    public final AdSpaceConfig next() {
        return platforms.poll();
    }
}
