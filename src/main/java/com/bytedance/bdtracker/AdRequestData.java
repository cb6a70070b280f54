/*
 * Carries the inputs of one ad request and caps how many ads it asks for.
 */
package com.bytedance.bdtracker;

import java.util.List;

public final class AdRequestData {
    public AdConfigData adConfig;
    public AdExtras extras;
    public List<Integer> platforms;
    public AdSpace2 settings;
    public String requestId;
    public int type = -1;
    public int pageIndex;
    /**
     * Uses settings.adNum when positive, else extras.height with zero or less treated as 1, then
     * caps at 100: adNum 0 and height 0 give 1, and adNum 250 gives 100.
     */
    public final int getMaxCount() {
        int nums;
        if (this.settings.adNum > 0) {
            nums = this.settings.adNum;
        } else {
            nums = this.extras.height <= 0 ? 1 : this.extras.height;
        }

        if (nums > 100) {
            nums = 100;
        }

        return nums;
    }

    public AdRequestData(int type) {
        this.type = type;
        this.requestId = IdUtils.generateId();
    }

    /**
     * The fallback objects are new on each call and never stored, so changes made to them are
     * lost.
     */
    public final AdSpace2 getSettings() {
        return this.settings == null ? new AdSpace2("") : this.settings;
    }

    public final AdConfigData getAdConfig() {
        return this.adConfig == null ? new AdConfigData() : this.adConfig;
    }

    public final AdExtras getExtras() {
        return this.extras == null ? new AdExtras() : this.extras;
    }
}
