/*
 * Base for parsed ads: it pairs an AdRequestInfo with the ad's raw JSON, lets a subclass turn that
 * JSON into an AdModel, then copies the model's values and the request info into an AdData. The
 * request info rides inside the JSON under torchext, so an ad saved as JSON can be rebuilt
 * together with its origin.
 */
package com.bytedance.bdtracker;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd {
    protected AdRequestInfo requestInfo;
    protected JSONObject json;
    private AdData dataInfo;

    public AdModel adModel;

    /**
     * Rebuild path: reads the request info back from torchext and marks the AdData with request
     * type 2.
     */
    public BaseAd(JSONObject jsonObj) {
        this.requestInfo = new AdRequestInfo(JsonUtils.getJsonObject(jsonObj, "torchext"));
        this.json = jsonObj;
        this.adModel = this.buildModel(this.json);
        this.initData(2);
    }

    /**
     * Fresh path: embeds the request info's JSON, or an empty object, under torchext before
     * building, and uses request type 0.
     */
    public BaseAd(@NonNull AdRequestInfo requestInfo, JSONObject json) throws JSONException {
        this.requestInfo = requestInfo;
        this.json = json;
        JSONObject target = this.json;
        AdRequestInfo info = this.requestInfo;
        target.put("torchext", info.json == null ? new JSONObject() : info.json);
        this.adModel = this.buildModel(this.json);
        this.initData(0);
    }

    /**
     * Called during BaseAd construction, before subclass field initializers run, so
     * implementations should use only the argument.
     */
    @NonNull
    protected abstract AdModel buildModel(JSONObject jsonObj);

    public final JSONObject getJson() {
        return this.json;
    }

    public final AdRequestInfo getRequestInfo() {
        return this.requestInfo;
    }

    private void initData(int type) {
        this.dataInfo = new AdData(this.requestInfo.appKey, this.requestInfo.torchSpaceId, this.requestInfo.adSpaceId, type, this.adModel.isForeground(), this.requestInfo.displayType);
        AdData dataInfo = this.dataInfo;
        dataInfo.bidSettings = this.adModel.getInfo();
        dataInfo.extraTag = this.adModel.getId();
        dataInfo.platformType = this.adModel.getCode();
        dataInfo.adDetail = this.adModel.getMaterial();
        dataInfo.cachedKey = this.adModel.getToken();
        dataInfo.jsonData = this.adModel.getJson();
        dataInfo.cacheType = this.requestInfo.cacheType;
        dataInfo.adExtra = this.adModel.getError();
        dataInfo.token = this.adModel.getKey();
        dataInfo.autoInstall = this.adModel.isReady();
        dataInfo.index = this.requestInfo.index;
        dataInfo.reqId = this.requestInfo.reqId;
    }

    public final AdData getDataInfo() {
        if (this.dataInfo == null) {
            this.initData(0);
        }

        return this.dataInfo;
    }

    public BaseAd getParent() {
        return null;
    }
}
