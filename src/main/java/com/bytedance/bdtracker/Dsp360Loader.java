/*
 * Loads ads from the DSP whose id isDspId matches. It builds a bid request for one ad slot from
 * the DspConfig2 and the device data, posts it as JSON, and hands responses to a Dsp360Response
 * parser. onLoadError is the step that sends the request: it serialises the parameters, logs them
 * and posts them asynchronously through the inherited requestCallback. buildRequestParams fills
 * each part in turn inside one try block, so a failure part way through still returns the fields
 * set so far.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class Dsp360Loader extends AdLoader3 {

    @Override
    public final void onLoadError(String reqUrl) {
        // Uses the inherited dspConfig. When it is null the parameters come back null, but the
        // post is still made.
        String reqParams = StringUtils.toJsonString(buildRequestParams(DspAdManager.getInstance().getContext(), dspConfig));
        DspLog.info("DSP", "<广告拉取>360DSP[" + (dspConfig != null ? dspConfig.dspId : "null") + "]广告请求链接[" + reqUrl + "], 参数::->" + reqParams);
        HttpHelper.postAsync(DspAdManager.getInstance().getContext(), null, reqUrl, reqParams, requestCallback);
    }

    @Override
    public final AdDataParser createAdDataParser() {
        return new Dsp360Response();
    }

    private static JSONObject buildRequestParams(Context context, DspConfig2 dspConfig) {
        if (dspConfig == null) {
            DspLog.logMessage("<DSP拉取>创建360Dsp请求参数失败, Dsp配置信息对象为空.");
            return null;
        }
        BidRequest adReq = new BidRequest();
        try {
            // Without phone-state permission the id is null and the remaining fields are still
            // filled.
            String imsi = DspUtils.getSubscriberId(context);
            // The bid id is an MD5 hex of the subscriber id, package name and current time, so
            // each call yields a new id. A null subscriber id enters the string as the text null.
            String temp = imsi + dspConfig.getPkgName() + System.currentTimeMillis();
            String requestId = Md5Utils.md5Hex(temp);
            adReq.bid = StringUtils.toStringSafe((Object) requestId);

            AppInfo appInfo = new AppInfo();
            appInfo.appName = dspConfig.getAppName();
            appInfo.packageName = dspConfig.getPkgName();
            appInfo.appVersion = dspConfig.getAppVersionName();
            adReq.app = appInfo;

            DeviceInfo2 deviceInfo = new DeviceInfo2();
            DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
            String deviceID = DspUtils.getDeviceId2(context);
            deviceIdInfo.deviceId = StringUtils.toStringSafe((Object) deviceID);
            deviceIdInfo.deviceIdType = 1;
            deviceIdInfo.hashType = 0;
            List<DeviceIdInfo> devices = new ArrayList<>();
            devices.add(deviceIdInfo);
            deviceInfo.devices = devices;

            deviceInfo.osType = 2;
            deviceInfo.osVersion = DeviceInfo4.getOsVersion();
            deviceInfo.brand = DeviceInfo4.getBrand();
            deviceInfo.model = DeviceInfo4.getModel();
            deviceInfo.deviceType = 2;
            // The result is read as a two-element array, width first.
            int[] screenSizes = DspUtils.getScreenSize(context);
            deviceInfo.screenWidth = screenSizes[0];
            deviceInfo.screenHeight = screenSizes[1];
            deviceInfo.screenDensity = DspUtils.getDensity(context);
            deviceInfo.screenOrientation = DspUtils.isLandscape(context) ? 2 : 1;
            // Operator types 1, 2 and 3 map to fixed carrier codes; any other value sends 0.
            int operType = DspUtils.getOperatorType(context);
            if (operType == 1) {
                deviceInfo.carrierId = 70120;
            } else if (operType == 2) {
                deviceInfo.carrierId = 70123;
            } else if (operType == 3) {
                deviceInfo.carrierId = 70121;
            } else {
                deviceInfo.carrierId = 0;
            }
            adReq.device = deviceInfo;

            List<AdSpace3> adspaces = new ArrayList<>();
            AdSpace3 adSpace = new AdSpace3();
            adSpace.adspaceId = dspConfig.adSlotId;
            int dspType;
            // The config type maps to the slot type: 2 stays 2, 3 becomes 6, 4 stays 4, and
            // anything else, type 1 included, becomes 5. For example, a type 3 config sends
            // adspace_type 6.
            switch (dspConfig.type) {
                case 2:
                    dspType = 2;
                    break;
                case 3:
                    dspType = 6;
                    break;
                case 4:
                    dspType = 4;
                    break;
                default:
                    dspType = 5;
                    break;
            }
            adSpace.adspaceType = dspType;
            // Type 1 configs get position 1; every other type gets 2.
            adSpace.adspacePosition = dspConfig.type == 1 ? 1 : 2;
            adSpace.allowedHtml = false;
            // The slot size is fixed at 720x360 with one impression, whatever the real view size.
            adSpace.width = 720;
            adSpace.height = 360;
            adSpace.impressionNum = 1;
            adspaces.add(adSpace);
            adReq.adspaces = adspaces;

            String deviceId = DspUtils.getDeviceId2(context);
            // The uid is another MD5 hex, over the device id, package name, a fixed suffix and the
            // time, so it also changes with each request.
            temp = deviceId + dspConfig.getPkgName() + ".AppMain" + System.currentTimeMillis();
            adReq.uid = StringUtils.toStringSafe((Object) Md5Utils.md5Hex(temp));
            adReq.ip = DspAdSdk.getIp();
            adReq.userAgent = DspUtils.getUserAgent(context);
            // Network types 1 to 4 pass through unchanged; any other value is sent as 0.
            int networkType = NetworkUtils.getNetworkType(context);
            if (networkType == 1) {
                networkType = 1;
            } else if (networkType == 2) {
                networkType = 2;
            } else if (networkType == 3) {
                networkType = 3;
            } else if (networkType == 4) {
                networkType = 4;
            } else {
                networkType = 0;
            }
            adReq.networkType = networkType;
            // Longitude comes first. A null entry fails on unboxing, and the catch then keeps the
            // fields already set.
            Double[] location = DeviceInfo4.getDefaultCoordinates();
            adReq.longitude = location[0];
            adReq.latitude = location[1];
        } catch (Throwable e) {
            DspLog.logError("<DSP拉取>构造360Dsp请求广告参数异常.", e);
        }
        return BidRequest.toJson(adReq);
    }

    public static boolean isDspId(String dspId) {
        return "dsp_21343060".equals(dspId);
    }

    @Override
    public final String getDspName() {
        return "360";
    }
}
