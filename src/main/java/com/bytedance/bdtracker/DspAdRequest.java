/*
 * Holds the fields of one ad request and serializes them into the JSON body that DspAdProvider
 * posts. The caller fills the public fields directly, and toJson maps each one to a short wire key
 * such as adunitid, osv or batch_cnt.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import org.json.JSONObject;

public final class DspAdRequest {

    // appId
    public String appId;
    // Android id
    public String adId;
    // aaid
    private String aaId;
    // 移动设备识别码
    public String imei;
    // MAC 地址
    public String mac;
    // 屏幕密度
    public String density;
    // 运营商
    public String operator;
    // 设备的出口IP
    public String ip;
    // 客户端的浏览器、操作系统及版本号
    public String userAgent;
    // 时间戳（单位毫秒）
    public long timestamp;
    // 广告位ID
    public String adUnitId;
    // 广告位宽
    public String adWidth;
    // 广告位高
    public String adHeight;
    // 设备宽度
    public String deviceWidth;
    // 设备高度
    public String deviceHeight;
    // 设备是否处于横竖屏 1 横屏，0 竖屏
    public String orientation;
    // 设备厂商信息
    public String vendor;
    // 设备型号
    public String model;
    // 设备语言
    public String language;
    // Geo
    public String geo;
    // Wifi的SSID
    public String ssid;
    // isBoot
    public int isBoot;
    // 批量请求广告
    public String batchCount;
    // extra
    public AdExtraInfo extra;
    // support deeplink
    public int supportDeeplink;
    // deviceType
    public int deviceType;
    // osVersion
    public String osVersion;
    // netType
    public int netType;
    // os
    public String os;
    // app name
    public String appName;
    // package name
    public String packageName;
    // materialType
    public String materialType;

    /**
     * Builds the body one key at a time. A String or object field left null is dropped rather than
     * sent, because org.json removes a key put with null. Int and long fields are always present
     * and default to 0. A null argument throws inside the try, is logged, and yields an empty
     * object; keys already put before a failure are kept.
     */
    public static JSONObject toJson(DspAdRequest kdxfInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("adunitid", kdxfInfo.adUnitId);
            json.put("tramaterialtype", kdxfInfo.materialType);
            json.put("is_support_deeplink", kdxfInfo.supportDeeplink);
            json.put("devicetype", kdxfInfo.deviceType);
            json.put("os", kdxfInfo.os);
            json.put("osv", kdxfInfo.osVersion);
            json.put("adid", kdxfInfo.adId);
            json.put("imei", kdxfInfo.imei);
            json.put("mac", kdxfInfo.mac);
            json.put("aaid", kdxfInfo.aaId);
            json.put("density", kdxfInfo.density);
            json.put("operator", kdxfInfo.operator);
            json.put("net", kdxfInfo.netType);
            json.put("ip", kdxfInfo.ip);
            json.put("ua", kdxfInfo.userAgent);
            json.put("ts", kdxfInfo.timestamp);
            json.put("adw", kdxfInfo.adWidth);
            json.put("adh", kdxfInfo.adHeight);
            json.put("dvw", kdxfInfo.deviceWidth);
            json.put("dvh", kdxfInfo.deviceHeight);
            json.put("orientation", kdxfInfo.orientation);
            json.put("vendor", kdxfInfo.vendor);
            json.put("model", kdxfInfo.model);
            json.put("lan", kdxfInfo.language);
            // geo is left out when it is empty as well as when it is null, so an empty coordinate
            // string is never sent.
            if (!TextUtils.isEmpty(kdxfInfo.geo)) {
                json.put("geo", kdxfInfo.geo);
            }
            json.put("ssid", kdxfInfo.ssid);
            json.put("isboot", kdxfInfo.isBoot);
            json.put("batch_cnt", kdxfInfo.batchCount);
            json.put("appid", kdxfInfo.appId);
            json.put("appname", kdxfInfo.appName);
            json.put("pkgname", kdxfInfo.packageName);
        } catch (Exception e) {
            DspLog.logStackTrace(e);
        }
        return json;
    }

}
