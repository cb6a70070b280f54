/*
 * Handles one DSP ad slot. It builds a description of the device and the slot, serializes it, and
 * posts it asynchronously; DspResponseParser decodes the response. onLoadError drives the request:
 * it reads the inherited dspConfig through buildRequestParams and hands the body and the inherited
 * requestCallback to HttpHelper. Once an ad is ready, onAdReady rewrites the ad's tracking URL
 * lists in place through processUrls and processUrl, putting recorded click coordinates into
 * placeholder tokens.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class DspAdProvider extends AdLoader3 {

    /**
     * Only this exact slot id matches. A null or any other string returns false, because equals is
     * called on the literal.
     */
    public static boolean isSupportedSlot(String adSlotId) {
        return "dsp_27040896".equals(adSlotId);
    }

    @Override
    public final void onLoadError(String adSlotId) {
        Context context = DspAdManager.getInstance().getContext();
        // If dspConfig is null, buildRequestParams throws on its first field, logs the error and
        // serializes an empty request, so a request is still posted.
        JSONObject params = buildRequestParams(context, dspConfig);
        String strParams = StringUtils.toJsonString(params);
        DspLog.info(
                "DSP",
                "<广告拉取>科大讯飞Dsp["
                        + (dspConfig != null ? dspConfig.dspId : "null")
                        + "]广告请求链接["
                        + adSlotId
                        + "], 参数::->"
                        + strParams
        );

        // 发起请求
        context = DspAdManager.getInstance().getContext();
        // The body goes to adSlotId, the value the log above labels as the request link, with
        // headers declaring protocol version 2.0 and a UTF-8 charset.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-protocol-ver", "2.0");
        headers.put("Accept-Charset", "utf-8");
        HttpHelper.postAsync(context, headers, adSlotId, strParams, requestCallback);
    }

    @Override
    public final String getDspName() {
        return "科大讯飞";
    }

    @Override
    public final AdDataParser createAdDataParser() {
        // Responses for this slot are decoded by DspResponseParser, which keeps its state until
        // loadAds reads it.
        return new DspResponseParser();
    }

    /**
     * Fills a DspAdRequest field by field, then serializes it with DspAdRequest.toJson. Any
     * exception stops the filling at that point and is logged. The partly filled request is still
     * serialized, so the fields not yet reached keep their defaults.
     */
    private static JSONObject buildRequestParams(Context context, DspConfig2 dspConfig) {
        DspAdRequest kdxfRequest = new DspAdRequest();
        try {
            // 广告位ID
            kdxfRequest.adUnitId = dspConfig.adSlotId;
            // 原生广告物料数据类型
            kdxfRequest.materialType = "htmlorjson";
            // 是否支持deeplink
            kdxfRequest.supportDeeplink = 1;
            // 设备类型
            kdxfRequest.deviceType = 0;
            // 操作系统类型
            kdxfRequest.os = "Android";
            // 操作系统版本
            kdxfRequest.osVersion = DeviceInfo4.getOsVersion();
            // Android id
            kdxfRequest.adId = DspUtils.getAndroidId(context);
            // 移动设备识别码
            kdxfRequest.imei = DspUtils.getDeviceId2(context);
            // MAC 地址
            kdxfRequest.mac = DspUtils.getMacAddress(context);
            // 屏幕密度
            kdxfRequest.density = String.valueOf(DspUtils.getDensityDpi(context));
            // 运营商
            kdxfRequest.operator = DspUtils.getSimOperator2(context);
            // 联网状态
            int networkType = NetworkUtils.getNetworkType(context);
            // Translates NetworkUtils codes into this request's numbering. For example, code 1,
            // which TrackDspProvider labels WIFI, is sent as 2, and code 5 is sent as 1. Any other
            // code is sent as 0.
            switch (networkType) {
                case 1:
                    kdxfRequest.netType = 2;
                    break;
                case 2:
                    kdxfRequest.netType = 4;
                    break;
                case 3:
                    kdxfRequest.netType = 5;
                    break;
                case 4:
                    kdxfRequest.netType = 6;
                    break;
                case 5:
                    kdxfRequest.netType = 1;
                    break;
                default:
                    kdxfRequest.netType = 0;
            }
            // 设备的出口IP
            kdxfRequest.ip = DspAdSdk.getIp();
            // 客户端的浏览器、操作系统及版本号
            kdxfRequest.userAgent = DspUtils.getUserAgent(context);
            // 时间戳（单位毫秒）
            kdxfRequest.timestamp = System.currentTimeMillis();
            // 广告位宽高
            int[] deviceSize = DspUtils.getScreenSize(context);
            // The slot size depends on dspConfig.type: type 2 asks for 500 by 500 and type 3 for
            // the full screen size. Any other type leaves width and height null, and toJson then
            // omits adw and adh, because org.json removes a key that is put with a null value.
            switch (dspConfig.type) {
                case 1:
                    kdxfRequest.adWidth = "600";
                    kdxfRequest.adHeight = "150";
                    break;
                case 2:
                    kdxfRequest.adWidth = "500";
                    kdxfRequest.adHeight = "500";
                    break;
                case 3:
                    kdxfRequest.adWidth = String.valueOf(deviceSize[0]);
                    kdxfRequest.adHeight = String.valueOf(deviceSize[1]);
                    break;
                case 4:
                    kdxfRequest.adWidth = "500";
                    kdxfRequest.adHeight = "150";
                    break;
                default:
                    break;
            }
            // 设备宽度
            kdxfRequest.deviceWidth = String.valueOf(deviceSize[0]);
            // 设备高度
            kdxfRequest.deviceHeight = String.valueOf(deviceSize[1]);
            // 设备是否处于横竖屏 1 横屏，0 竖屏
            kdxfRequest.orientation = DspUtils.isLandscape(context) ? "1" : "0";
            // 设备厂商信息
            kdxfRequest.vendor = DeviceInfo4.getManufacturer();
            // 设备型号
            kdxfRequest.model = DeviceInfo4.getModel();
            // 设备语言
            kdxfRequest.language = DspUtils.getLocale(context);
            // Geo
            Double[] coordinates = DeviceInfo4.getDefaultCoordinates();
            // String concatenation always gives a non-empty value such as "30.5, 120.1", so toJson
            // always sends geo when the request is built here.
            kdxfRequest.geo = coordinates[0] + ", " + coordinates[1];
            // Wifi的SSID
            kdxfRequest.ssid = "";
            // isBoot
            kdxfRequest.isBoot = 0;
            // 批量请求广告数
            kdxfRequest.batchCount = "1";
            // extra
            kdxfRequest.extra = null;
            // appId
            kdxfRequest.appId = dspConfig.getAppId();
            // appName
            kdxfRequest.appName = dspConfig.getAppName();
            // packageName
            kdxfRequest.packageName = dspConfig.getPkgName();

        } catch (Throwable e) {
            DspLog.logError("<DSP拉取>构造科大讯飞Dsp请求广告参数异常.", e);
        }
        // json
        return DspAdRequest.toJson(kdxfRequest);
    }

    @Override
    public final void onAdReady(AdInfo adInfo) {
        // A null ad is ignored. Otherwise createdTime is forced to 0 and seven event URL lists are
        // rewritten. The return values are not needed because processUrls changes each list in
        // place.
        if (adInfo == null) {
            return;
        }

        // 特殊定制
        adInfo.createdTime = 0L;

        // url进行转换
        processUrls(adInfo, adInfo.eventStartDownloadUrls);
        processUrls(adInfo, adInfo.eventCompleteDownloadUrls);
        processUrls(adInfo, adInfo.eventDownloadFailUrls);
        processUrls(adInfo, adInfo.eventStartInstallUrls);
        processUrls(adInfo, adInfo.eventInstallUrls);
        processUrls(adInfo, adInfo.eventOtherUrls);
        processUrls(adInfo, adInfo.eventActiveUrls);
    }


    @Override
    public final List<String> processUrls(AdInfo adInfo, List<String> urls) {
        // A null ad, or a null or empty list, returns the list unchanged. Empty entries are left
        // as they are; every other entry is overwritten in place with processUrl's result. The
        // caller's list is therefore modified as well as returned.
        if (adInfo == null || urls == null || urls.isEmpty()) {
            return urls;
        }
        for (int index = 0; index < urls.size(); index++) {
            String url = urls.get(index);
            if (!TextUtils.isEmpty(url)) {
                urls.set(index, processUrl(adInfo, url));
            }
        }
        return urls;
    }

    @Override
    public final String processUrl(AdInfo adInfo, String url) {
        if (adInfo == null || TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            Map<String, Integer> clickCoords = adInfo.clickCoords;
            // Placeholders are replaced only when the ad has recorded click coordinates. Each
            // token takes the value stored under its key; for example, with DX_R=120,
            // "x=IT_CLK_PNT_DOWN_X" becomes "x=120". A missing key yields the text "null". Any
            // exception is logged, and the URL as rewritten up to that point is returned.
            if (clickCoords != null && !clickCoords.isEmpty()) {
                // DX
                if (url.indexOf("IT_CLK_PNT_DOWN_X") >= 0) {
                    url = url.replace("IT_CLK_PNT_DOWN_X", String.valueOf(clickCoords.get("DX_R")));
                }
                // DY
                if (url.indexOf("IT_CLK_PNT_DOWN_Y") >= 0) {
                    url = url.replace("IT_CLK_PNT_DOWN_Y", String.valueOf(clickCoords.get("DY_R")));
                }
                // UX
                if (url.indexOf("IT_CLK_PNT_UP_X") >= 0) {
                    url = url.replace("IT_CLK_PNT_UP_X", String.valueOf(clickCoords.get("UX_R")));
                }
                // UY
                if (url.indexOf("IT_CLK_PNT_UP_Y") >= 0) {
                    url = url.replace("IT_CLK_PNT_UP_Y", String.valueOf(clickCoords.get("UY_R")));
                }
            }
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        }
        return url;
    }
}
