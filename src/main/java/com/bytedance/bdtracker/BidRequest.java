/*
 * Builds the top-level bid request body. toJson nests the app, device and ad-slot objects produced
 * by their own serialisers, then adds the user, network and location fields. Unlike those
 * serialisers it has no null check, so req must be non-null. Nested parts that serialise to null,
 * such as an empty slot list, leave their key out.
 */
package com.bytedance.bdtracker;

import java.util.List;

import org.json.JSONObject;

public final class BidRequest {

    public String bid;
    public AppInfo app;
    public DeviceInfo2 device; // 设备
    public List<AdSpace3> adspaces; // 广告位
    public String uid; // 用户Id
    public String ip; // IP地址
    public String userAgent; // User Agent
    public int networkType;
    public double longitude; // 经度
    public double latitude; // 纬度
    private String ext; // 扩展字段

    public static JSONObject toJson(BidRequest req) {
        JSONObject json = new JSONObject();
        try {
            json.put("bid", req.bid);
            json.put("app", AppInfo.toJson(req.app));
            json.put("device", DeviceInfo2.toJson(req.device));
            json.put("adspaces", AdSpace3.toJsonArray(req.adspaces));
            json.put("uid", req.uid);
            json.put("ip", req.ip);
            json.put("user_agent", req.userAgent);
            json.put("network_type", req.networkType);
            json.put("longitude", req.longitude);
            json.put("latitude", req.latitude);
            json.put("ext", req.ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
