/*
 * Wraps one ad JSON object and its AdRequestInfo as an AdModel. Most getters read a field once,
 * cache it, and return the cached value on later calls. getInfo and getMaterial write extra keys
 * into the nested JSON objects they read. The lifecycle methods build a MacroTrackReporter over
 * getUrls() with a numeric event code and send it. Some of those sends depend on
 * requestInfo.dlSourceFrom and requestInfo.cacheType.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class MediavAd implements AdModel {

    private JSONObject json;
    private AdRequestInfo requestInfo;

    /**
     * Boxed fields use null to mean "not read yet", so a value such as -1 or false is still cached
     * after the first read.
     */
    private Integer actionType = null;
    private BidSettings actionInfo = null;
    private AdDetail material;
    private AdExtraInfo zhtInfo;
    private String adId = null;
    private String validDate = null;
    /**
     * -1 is both the initial marker and the fallback, so when "dspid" is absent getCount reads the
     * JSON again on every call.
     */
    private int dspId = -1;
    private Long expiredTime = null;
    private JSONObject adtInfo = null;
    private String deepLink = null;
    private Boolean activate = null;
    private Boolean install = null;
    /**
     * Empty string is the "not read yet" marker, so an empty or absent "process_id" is re-read on
     * each call.
     */
    private String processId =  "";

    public MediavAd(JSONObject json, AdRequestInfo requestInfo) {
        this.json = json;
        this.requestInfo = requestInfo;
    }

    private String actionId;
    private AdTrackUrls trackingParams;

    /**
     * 惟一ID
     */
    @Override
    public String getId() {
        if (TextUtils.isEmpty(actionId)) {
            // The seed is name, then createTime, then index, joined as text, so two ads from the
            // same response differ by their index.
            actionId = getInfo().name + String.valueOf(requestInfo.createTime + String.valueOf(requestInfo.index));
            int code = getCode();
            // The result is "01", then the MD5 hex of the seed, then the action code; for code 3
            // it ends in "3", and for code 0 or -1 it ends in "x". It is built once and cached
            // while it is non-empty.
            actionId = String.format(Locale.CHINA, "%02d", 1) + Md5Utils.md5Hex(actionId) + (code > 0 ? String.valueOf(code) : "x");
        }
        return actionId;
    }

    /**
     * 获取行为类型
     */
    @Override
    public int getCode() {
        if (actionType == null) {
            actionType = json.optInt("action_type", -1);
        }
        return actionType;
    }

    /**
     * 获取后链信息
     */
    @Override
    public BidSettings getInfo() {
        if (actionInfo == null) {
            actionInfo = new BidSettings();
            // Keys map to fields as written: "path" goes to name, "app_pkg" to url, "app_name" to
            // pkg, and "app_md5" to version.
            JSONObject action = JsonUtils.getJsonObject(json, "action");
            //统一字段
            actionInfo.name = action.optString("path");//应用ID或网页地址
            actionInfo.url = action.optString("app_pkg");//应用包名或固定网页地址
            actionInfo.pkg = action.optString("app_name");//应用名称或固定网页地址
            action.optString("browser_pkg");//浏览器包名
            actionInfo.version = action.optString("app_md5");//应用md5
            actionInfo.code = action.optInt("app_vc");//应用版本号
            action.optLong("app_size", 0);//应用大小 网页固定0
            // extras is the same object as the "action" object inside json. The "open" and
            // "install" puts below therefore change the ad's own JSON, taking the values from
            // isEnabled and isPaused.
            actionInfo.extras = action;
            JsonUtils.put(actionInfo.extras, "open", isEnabled());
            JsonUtils.put(actionInfo.extras, "install", isPaused());
        }
        return actionInfo;
    }

    @Override
    public void setInfo(BidSettings info) {
        // Replaces the cached value, so getInfo and getId return data from this object instead of
        // parsing "action".
        this.actionInfo = info;
    }

    /**
     * 获取广告数据
     *
     * @return 广告内容
     */
    @Override
    public AdDetail getMaterial() {
        if (material == null) {
            JSONObject adinfo = JsonUtils.getJsonObject(json, "ad_info");
            // Adds "plid" = 1 to the "ad_info" object itself before AdDetail wraps it.
            JsonUtils.put(adinfo, "plid", 1);
            material = new AdDetail(adinfo);
        }
        return material;
    }

    @Override
    public AdExtraInfo getError() {
        if (zhtInfo == null) {
            zhtInfo = new AdExtraInfo();
            JSONObject data = JsonUtils.getJsonObject(json, "zht_info");
            // Reads "component_type" into code and "phone_num" into message of the cached
            // AdExtraInfo.
            zhtInfo.code = data.optInt("component_type");
            zhtInfo.message = data.optString("phone_num");
        }
        return zhtInfo;
    }

    /**
     * 获取广告标识符
     */
    @Override
    public String getToken() {
        if (adId == null) {
            adId = json.optString("adid", "");
        }
        return adId;
    }

    /**
     * 获取广告投放源标识
     */
    @Override
    public int getCount() {
        if (dspId == -1) {
            // Reads from the "adt_info" object returned by getJson, not from the top-level JSON.
            dspId = getJson().optInt("dspid", -1);
        }
        return dspId;
    }

    @Override
    public boolean isClosed() {
        // True only when "detect" is present and equals exactly 1.
        return json.has("detect") && (json.optInt("detect", -1) == 1);
    }

    @Override
    public boolean isReady() {
        return json.has("zht_info");
    }

    @Override
    public String getKey() {
        // Returns "" when "zht_info" is missing or is not an object.
        return (json.optJSONObject("zht_info") == null) ? "" : json.optJSONObject("zht_info").optString("component_text");
    }

    /**
     * 获取有效日期
     */
    @Override
    public String getDeviceModel() {
        if (validDate == null) {
            // When "valid_date" is absent, it falls back to DateUtil.getDate with pattern
            // "yyyy-MM-dd" and offset 0.
            validDate = json.optString("valid_date", DateUtil.getDate("yyyy-MM-dd", 0));
        }
        return validDate;
    }

    /**
     * 获取过期时间
     */
    @Override
    public long getTimestamp() {
        if (expiredTime == null) {
            // The default expiry is the parsed valid date plus 86400000 ms, which is one day. For
            // a valid date whose millis are T, an absent "expired" gives T + 86400000.
            long tomorrow = DateUtil.toMillis("yyyy-MM-dd", getDeviceModel()) + 86400000L;
            expiredTime = json.optLong("expired", tomorrow);
        }
        return expiredTime;
    }

    @Override
    public boolean isDebug() {
        // True when "reusing" is 0 or absent; any other number gives false.
        return json.optInt("reusing", 0) == 0;
    }

    /**
     * 优先级
     */
    @Override
    public int getNetworkType() {
        return json.optInt("priority", 0);
    }

    @Override
    public String getSecret() {
        if (TextUtils.isEmpty(getInfo().version)) {
            // Uses version (the "app_md5" value) when present, otherwise name, and appends
            // FilePaths.getApkDir().
            return getInfo().name + FilePaths.getApkDir();
        }
        return getInfo().version + FilePaths.getApkDir();
    }

    /**
     * 获取广告类型
     */
    @Override
    public int getLevel() {
        return requestInfo.adType;
    }

    /**
     * 获取追踪链接
     */
    @Override
    public AdUrlLists getUrls() {
        if (trackingParams == null) {
            trackingParams = new AdTrackUrls(json);
        }
        return trackingParams;
    }

    /**
     * 获取广告透传数据
     */
    @Override
    public JSONObject getJson() {
        if (adtInfo == null) {
            adtInfo = JsonUtils.getJsonObject(json, "adt_info");
        }
        return adtInfo;
    }

    /**
     * 获取deeplink
     */
    @Override
    public String getAlias() {
        if (deepLink == null) {
            deepLink = json.optString("deep_link", "");
        }
        return deepLink;
    }

    @Override
    public boolean isEnabled() {
        if (activate == null) {
            activate = json.optBoolean("activate", true);
        }
        return activate;
    }

    @Override
    public boolean isPaused() {
        if (install == null) {
            install = json.optBoolean("install", true);
        }
        return install;
    }

    @Override
    public void onResult(boolean isSuccess, int code, String message) {
        if (isSuccess) {
            new MacroTrackReporter(71, getUrls(), this).putDpError(code, message).send();
        } else {
            new MacroTrackReporter(72, getUrls(), this).putDpError(code, message).send();
        }
    }

    @Override
    public void start() {
        // Events 41, 42 and 43 are sent only when dlSourceFrom is 0, and they pass an extra 0
        // argument to the reporter.
        if (requestInfo.dlSourceFrom == 0)
            new MacroTrackReporter(41, getUrls(), this, 0).send();

    }

    @Override
    public void stop() {
        if (requestInfo.dlSourceFrom == 0)
            new MacroTrackReporter(42, getUrls(), this, 0).send();
    }

    @Override
    public void pause() {
        if (requestInfo.dlSourceFrom == 0)
            new MacroTrackReporter(43, getUrls(), this, 0).send();
    }

    @Override
    public void resume() {
        // Events 51, 61 and 65 need both cacheType 0 and dlSourceFrom 0. Events 91 to 94 below are
        // sent unconditionally.
        if (requestInfo.cacheType == 0 && requestInfo.dlSourceFrom == 0)
            new MacroTrackReporter(51, getUrls(), this).send();
    }

    @Override
    public void reset() {
        if (requestInfo.cacheType == 0 && requestInfo.dlSourceFrom == 0)
            new MacroTrackReporter(61, getUrls(), this).send();
    }

    @Override
    public void load() {
        if (requestInfo.cacheType == 0 && requestInfo.dlSourceFrom == 0)
            new MacroTrackReporter(65, getUrls(), this).send();
    }

    @Override
    public void show() {
        new MacroTrackReporter(92, getUrls(), this).send();
    }

    @Override
    public void setStatus(int status) {
        new MacroTrackReporter(91, getUrls(), this).putH5ActType(status).send();
    }

    @Override
    public void close() {
        new MacroTrackReporter(93, getUrls(), this).send();
    }
    
    @Override
    public void refresh() {
    	new MacroTrackReporter(94, getUrls(), this).send();
    }

    @Override
    public String getParam(String key) {
        // Wraps the key in a one-element list so MacroTrackReporter.replaceParams can process it
        // with the macro map, then returns element 0.
        List<String> param = new ArrayList<>();
        param.add(key);
        Map<String, Object> params = new HashMap<>();
        // Start and end come from two separate clock reads, so they can differ by a millisecond.
        params.put("__EVENT_TIME_START__", DateUtil.currentTimeMillis());
        params.put("__EVENT_TIME_END__", DateUtil.currentTimeMillis());
        params.put("__NET_STATE__", NetworkUtil.getNetworkType());
        params.put("__FINGER_PRINT__", TorchConfig.getFingerprint());
        params.put("__CALLER__", 0);
        MacroTrackReporter.replaceParams(param, params);
        return param.get(0);
    }

    @Override
    public boolean isForeground() {
    	// Needs both "isreserved" true (default false) and the "bottom_filter" cloud switch true
    	// (default true).
    	return json.optBoolean("isreserved", false) && CloudSwitchCache.getBoolean("bottom_filter", true);
    }

    public String getProcessId(){
         if(TextUtils.isEmpty(processId)){
            processId = json.optString("process_id","");
        }
        return processId;
    }
}
