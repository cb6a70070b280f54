/*
 * Pull-style iterator over an ad space's platform configs, ended by null.
 */
package com.bytedance.bdtracker;

/**
 * Hands out the platform configs of one ad space, one per call (null when none is left).
 */
public interface AdSource {
    AdSpaceConfig next();
}
