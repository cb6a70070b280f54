/*
 * Holds one predicate and no state.
 */
package com.bytedance.bdtracker;

/**
 * DSP-id predicate of the "ad" label: no DSP of the config needs its ad info adjusted first.
 */
public final class DspIdUtils {
    private DspIdUtils() {
    }

    /**
     * Answers false for every id, null included.
     */
    public static boolean needsAdjust(String dspId) {
        return false;
    }
}
