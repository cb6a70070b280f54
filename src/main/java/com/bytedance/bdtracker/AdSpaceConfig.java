/*
 * Built from one JSON entry of a space's platform list. Absent keys fall back to the org.json
 * defaults, 0 for numbers and an empty string for text, while proportion is explicitly given a
 * default of 0.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

/**
 * One platform's slot for a torch ad space: the platform's own space id, priority (lower first),
 * traffic proportion, ad count and the package its SDK needs.
 */
public final class AdSpaceConfig {
    public String adSpace;
    public String spaceId;
    public int platformId;
    public int priority;
    public int adCount;
    public String packageName;
    /**
     * Readable only through getProportion; nothing here changes it after construction.
     */
    private double proportion;

    AdSpaceConfig(String adSpace, JSONObject json) {
        this.adSpace = adSpace;
        this.spaceId = json.optString("spaceid");
        this.platformId = json.optInt("platformid");
        this.priority = json.optInt("priority");
        this.adCount = json.optInt("adcount");
        this.packageName = json.optString("pkg");
        this.proportion = json.optDouble("proportion", 0);
    }

    public final double getProportion() {
        return proportion;
    }
}
