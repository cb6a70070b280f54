/*
 * Plain field holder for an SSP request, plus one serializer. toJson copies each field under its
 * key, adds the context's package name, and nests the device and slot objects through their own
 * toJson. A null request gives an empty object.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import org.json.JSONObject;

/**
 * The Aigao (爱告) SSP's ad request body.
 */
public final class AdRequestInfo2 {
    public String mid;
    public String appId;
    public String channelId;
    public String subChannelId;
    public JSONObject extras;
    public String imei;
    public String imsi;
    public int network;
    public String cardType;
    public String simOperator;
    public DeviceInfo3 deviceInfo;
    public AdSlotInfo adSlot;
    public String extraText;

    public static JSONObject toJson(Context context, AdRequestInfo2 request) {
        JSONObject json = new JSONObject();
        if (request == null) {
            return json;
        }
        try {
            // JSONObject.put with a null value removes the key, so null fields are simply absent
            // from the body.
            json.put("mid", request.mid);
            json.put("appId", request.appId);
            json.put("channelId", request.channelId);
            json.put("subChannelId", request.subChannelId);
            json.put("extras", request.extras);
            json.put("imei", request.imei);
            json.put("imsi", request.imsi);
            json.put("network", request.network);
            json.put("cardType", request.cardType);
            json.put("simOperator", request.simOperator);
            json.put("packageName", context == null ? null : context.getPackageName());
            json.put("device", DeviceInfo3.toJson(request.deviceInfo));
            json.put("adSlot", AdSlotInfo.toJson(request.adSlot));
            // extraText is sent under the key version.
            json.put("version", request.extraText);
        } catch (Exception e) {
            // On a JSON error, the object built so far is still returned, without the keys that
            // came after the failing one.
            DspLog.logStackTrace(e);
        }
        return json;
    }
}
