/*
 * Chooses a platform for a request among the allowed ids, reports whether a space has any
 * candidates, and frees its own state.
 */
package com.bytedance.bdtracker;

import java.util.List;

/**
 * Picks the ad platform for the next request of an ad space.
 */
public interface AdStrategy {
    AdExtras selectAd(String requestName, List<Integer> allowedPlatformIds);

    boolean hasCandidates(String adSpace);

    void release();
}
