/*
 * Holds the per-ad state that BaseAd.initData fills from a request and a parsed model. Its lazy
 * getters substitute empty defaults for missing parts, so callers need not null-check them, and
 * getHashedKey derives a cache key from the ad's material once and keeps it in cachedKey.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import org.json.JSONObject;

public final class AdData {
    public String adSpaceId;
    public String torchSpaceId;
    public String appKey;
    /**
     * Memo for getHashedKey; BaseAd.initData may preset it from the model, in which case no
     * hashing happens.
     */
    String cachedKey;
    public int platformType = -1;
    AdExtraInfo adExtra;
    public int adFormat;
    public String extraTag;
    public int requestType;
    public boolean highPriority;
    public int displayType;
    BidSettings bidSettings;
    JSONObject jsonData;
    AdDetail adDetail;
    public int index = 0;
    public String landingUrl;
    public boolean autoInstall = false;

    public String reqId;

    public AdData(String appKey, String torchSpaceId, String adSpaceId, int requestType, boolean highPriority, int displayType) {
        this.appKey = appKey;
        this.torchSpaceId = torchSpaceId;
        this.adSpaceId = adSpaceId;
        this.adFormat = 1;
        this.requestType = requestType;
        this.highPriority = highPriority;
        this.displayType = displayType;
    }
    String token;
    public int cacheType = 0;

    /**
     * Prefers the title, else the content image, and stores its MD5 hex. With neither present the
     * key becomes the empty string, which is also cached so the lookup is not repeated. Requires
     * adDetail to be set while cachedKey is still null.
     */
    public final String getHashedKey() {
        if (this.cachedKey == null) {

            if (!TextUtils.isEmpty(adDetail.getTitle())) {
                this.cachedKey = adDetail.getTitle();
            } else if (!TextUtils.isEmpty(adDetail.getContentImg())) {
                this.cachedKey = adDetail.getContentImg();
            }

            if (this.cachedKey == null) {
                this.cachedKey = "";
            } else {
                this.cachedKey = Md5Utils.md5Hex(this.cachedKey);
            }
        }

        return this.cachedKey;
    }

    /**
     * Delegates to adDetail, so adDetail must be set before calling.
     */
    public final JSONObject toJson(boolean isRTB) {
        return this.adDetail.pickJson(isRTB);
    }

    public final BidSettings getBidSettings() {
        if (this.bidSettings == null) {
            this.bidSettings = new BidSettings();
        }

        return this.bidSettings;
    }

    public final AdExtraInfo getAdExtra() {
        if (this.adExtra == null) {
            this.adExtra = new AdExtraInfo();
        }

        return this.adExtra;
    }

    public final JSONObject getJsonData() {
        if (this.jsonData == null) {
            this.jsonData = new JSONObject();
        }

        return this.jsonData;
    }

    public final String getToken() {
        if (this.token == null) {
            this.token = "";
        }

        return this.token;
    }
}
