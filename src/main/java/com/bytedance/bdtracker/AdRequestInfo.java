/*
 * Identifies the request an ad came from and keeps a JSON mirror of those fields, so the info can
 * travel inside an ad's JSON and be read back later. One constructor parses that JSON and the
 * other builds it from values; markDownloadSource updates both the field and the mirror.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public final class AdRequestInfo {
    /**
     * JSON form of these fields under keys such as appkey and reqid; stays null when the parsing
     * constructor gets null.
     */
    JSONObject json;
    public String adSpaceId;
    public String torchSpaceId;
    String appKey;
    String reqId;
    public long createTime;
    public int index;
    public int adType;
    int displayType;
    public int cacheType;
    public int dlSourceFrom;
    /**
     * Sets the flag to 1 and writes it into json so the stored form matches the field.
     */
    public final void markDownloadSource() {
        this.dlSourceFrom = 1;
        JsonUtils.put(this.json, "dl_source_from", dlSourceFrom);
    }
    /**
     * Missing keys fall back to defaults, notably adtype 3 and displaytype 4; a null argument
     * leaves every field at its Java default.
     */
    public AdRequestInfo(JSONObject jsonObj) {
        if (jsonObj != null) {
            this.appKey = jsonObj.optString("appkey", "");
            this.torchSpaceId = jsonObj.optString("torchspaceid", "");
            this.adSpaceId = jsonObj.optString("adspaceid", "");
            this.reqId = jsonObj.optString("reqid", "");
            this.createTime = jsonObj.optLong("createtime", 0L);
            this.index = jsonObj.optInt("index", 0);
            this.adType = jsonObj.optInt("adtype", 3);
            this.displayType = jsonObj.optInt("displaytype", 4);
            this.cacheType = jsonObj.optInt("cacheType", 0);
            this.dlSourceFrom = jsonObj.optInt("dl_source_from", 0);
            this.json = jsonObj;
        }

    }

    /**
     * cacheType and dl_source_from are written as 0, so JSON built here parses back to the same
     * values.
     */
    public AdRequestInfo(String appKey, String torchSpaceId, String adSpaceId, String reqId, long createTime, int index, int adType, int displayType) {
        this.appKey = appKey;
        this.torchSpaceId = torchSpaceId;
        this.adSpaceId = adSpaceId;
        this.reqId = reqId;
        this.createTime = createTime;
        this.adType = adType;
        this.index = index;
        this.cacheType = 0;
        this.displayType = displayType;
        this.json = new JSONObject();
        JsonUtils.put(this.json, "appkey", this.appKey);
        JsonUtils.put(this.json, "torchspaceid", this.torchSpaceId);
        JsonUtils.put(this.json, "adspaceid", this.adSpaceId);
        JsonUtils.put(this.json, "reqid", this.reqId);
        JsonUtils.put(this.json, "createtime", this.createTime);
        JsonUtils.put(this.json, "index", this.index);
        JsonUtils.put(this.json, "adtype", this.adType);
        JsonUtils.put(this.json, "displaytype", this.displayType);
        JsonUtils.put(this.json, "cacheType", this.cacheType);
        JsonUtils.put(this.json, "dl_source_from", this.dlSourceFrom);
    }
}
