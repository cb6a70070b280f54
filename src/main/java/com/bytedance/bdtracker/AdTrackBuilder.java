/*
 * Builder around one JSON report. A constructor seeds the event and either the ad fields or the
 * request fields, and the chained setters add keys and return this. send() stamps params, time,
 * SDK version and package name, then queues a POST through RequestQueue.
 */
package com.bytedance.bdtracker;

import android.graphics.Point;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds one torch event report (10/11 shown, 21 click, 41-47 download, 51 install, 61/65
 * activated/opened, 71/72 deep link, 91-94 and 120-134 pages) and posts it as JSON to the
 * torch event endpoint.
 */
public final class AdTrackBuilder {
    /**
     * Public and mutable; callers fill it freely, and send() nests it under params as it stands at
     * that moment.
     */
    public JSONObject params = new JSONObject();
    private final JSONObject report = new JSONObject();

    /**
     * Ad-level report; when data is null, only event, click type and extra are set.
     */
    public AdTrackBuilder(AdData data, int event, int clickType, int extra) {
        put("event", event);
        put("click_type", clickType);
        put("extra", extra);
        if (data != null) {
            put("appkey", data.appKey);
            put("torchspaceid", data.torchSpaceId);
            put("adspaceid", data.adSpaceId);
            put("reqid", data.reqId);
            // The adid key takes the ad's extraTag, and action_type takes its platformType.
            put("adid", data.extraTag);
            put("action_type", data.platformType);
            put("index", data.index);
            put("reqtype", data.requestType);
            put("cache_type", data.cacheType);
        }
    }

    /**
     * A request-level report, made before any ad exists.
     */
    public AdTrackBuilder(String torchSpaceId, String adSpaceId, String appKey, int adType, Map<String, String> extras, int event) {
        put("event", event);
        put("torchspaceid", torchSpaceId);
        put("adspaceid", adSpaceId);
        put("appkey", appKey);
        put("adtype", adType);
        if (extras != null) {
            // Copies the string map into a nested object.
            put("extras", new JSONObject(extras));
        }
    }

    private AdTrackBuilder put(String key, Object value) {
        JsonUtils.put(this.report, key, value);
        return this;
    }

    public final AdTrackBuilder setRequestInfo(int position, int adNum, int success, int failed, int code, String message, long startTime, int cacheStatus) {
        put("position", position);
        put("adnum", adNum);
        put("success", success);
        put("failed", failed);
        put("code", code);
        put("msg", message);
        // Cost in milliseconds from startTime to now, for example 1500 for a request started 1500
        // ms earlier; startTime must come from the same clock.
        put("cost", System.currentTimeMillis() - startTime);
        return put("cache_status", cacheStatus);
    }

    public final AdTrackBuilder setDownloadSource(int source) {
        return put("dl_source_from", source);
    }

    public final AdTrackBuilder setCacheStatus(int status) {
        return put("cache_status", status);
    }

    public final AdTrackBuilder setCacheType(int type) {
        return put("cache_type", type);
    }

    public final AdTrackBuilder setViewTime(int time) {
        return put("view_time", time);
    }

    public final AdTrackBuilder setDlStatusType(int type) {
        return put("dl_status_type", type);
    }

    public final AdTrackBuilder setDpSourceFrom(int source) {
        return put("dp_source_from", source);
    }

    public final AdTrackBuilder mode(int mode) {
        return put("mode", mode);
    }

    public final AdTrackBuilder adType(int adType) {
        return put("adtype", adType);
    }

    public final AdTrackBuilder trigger(int trigger) {
        return put("trigger", trigger);
    }

    public final AdTrackBuilder error(int code, String message) {
        put("code", code);
        return put("msg", message);
    }

    /**
     * Alias of error().
     */
    public final AdTrackBuilder setError(int code, String message) {
        return error(code, message);
    }

    public final AdTrackBuilder setClickInfo(String url, int type) {
        put("click_url", url);
        return put("url_type", type);
    }

    public final AdTrackBuilder setPageInfo(String url, long stayTime) {
        put("current_url", url);
        return put("stay_time", stayTime);
    }

    /**
     * Each part is optional: a null view or a null point just leaves its keys out.
     */
    public final AdTrackBuilder setTouchInfo(View view, Point down, Point up) {
        if (view != null) {
            put("width", view.getWidth());
            put("height", view.getHeight());
        }
        if (down != null) {
            put("down_x", down.x);
            put("down_y", down.y);
        }
        if (up != null) {
            put("up_x", up.x);
            put("up_y", up.y);
        }
        return this;
    }

    public static String getUrl() {
        // Enabling logging also sends reports to the test endpoint.
        return TorchConfig.logEnabled ? "http://test-m.ads.example/adsdk/event" : "http://show-m.ads.example/adsdk/event";
    }

    public final void send() {
        // params is attached only here, so the report carries its state at send time.
        put("params", this.params);
        put("time", System.currentTimeMillis());
        put("sdkv", TorchConfig.getSdkVersion());
        put("pkg", AndroidUtils.getContext().getPackageName());
        // Serialized now, so the request carries a snapshot string and later puts do not reach it.
        AdStore store = new AdStore(getUrl(), this.report.toString());
        // method 1 forces POST regardless of the body.
        store.method = 1;
        RequestQueue.getInstance().add(new RequestRunner(store));
    }
}
