/*
 * Handles a second DSP slot, whose ad requests and monitoring reports share one parameter builder.
 * onLoadError builds a request from the inherited dspConfig and posts it asynchronously, and
 * DspRowsResponse decodes the response. buildMonitorParams reuses the same builder for event
 * reports about an AdInfo2. buildParams wraps device, app and network fields under key a. It then
 * adds either an ad count, for requests, or the advert id, state and type, for events, depending
 * on whether a type string is passed.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class TrackDspProvider extends AdLoader3 {

    public static boolean isSupportedSlot(String adSlotId) {
        return "dsp_20685867".equals(adSlotId);
    }

    @Override
    public final void onLoadError(String adSlotId) {
        Context context = DspAdManager.getInstance().getContext();
        JSONObject params = null;
        // A missing context or config is logged and params stays null, yet the request is still
        // serialized and posted.
        if (context == null || dspConfig == null) {
            DspLog.error(
                    "DSP",
                    "<DSP拉取>获取麒迹Dsp请求广告参数失败, 参数Context["
                            + context
                            + "]或DspConfigInfoEntity["
                            + dspConfig
                            + "]为空.");
        } else {
            params = buildParams(context, null, dspConfig, null);
        }
        String strParams = StringUtils.toJsonString(params);
        DspLog.info(
                "DSP",
                "<广告拉取>麒迹Dsp["
                        + (dspConfig != null ? dspConfig.dspId : "null")
                        + "]广告请求链接["
                        + adSlotId
                        + "], 参数::->"
                        + StringUtils.toJsonString((Object) strParams)
        );

        // request
        context = DspAdManager.getInstance().getContext();
        // adSlotId, which the log labels as the request link, is passed to postAsync with this
        // single Content-Type header.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded/json");
        HttpHelper.postAsync(context, headers, adSlotId, strParams, requestCallback);
    }

    @Override
    public final String getDspName() {
        return "麒迹";
    }

    @Override
    public final AdDataParser createAdDataParser() {
        return new DspRowsResponse();
    }

    // 创建广告效果、广告相关信息参数(麒迹)
    public static JSONObject buildMonitorParams(
            Context context,
            AdInfo2 adEntity,
            DspConfig2 dspConfig,
            String type) {
        // Every argument is required here, including a non-empty event type. The type is what
        // makes buildParams emit event fields instead of the request count.
        if (context == null || adEntity == null || dspConfig == null
                || TextUtils.isEmpty(type)) {
            DspLog.error(
                    "DSP",
                    "<DSP拉取>获取麒迹Dsp监控事件参数失败, 参数Context["
                            + context
                            + "]或AdInfoEntity["
                            + adEntity
                            + "]或DspConfigInfoEntity["
                            + dspConfig
                            + "]或advertState["
                            + type
                            + "]为空.");
            return null;
        }

        // 生成请求参数
        return buildParams(context, adEntity, dspConfig, type);
    }

    // 构造麒迹请求广告参数
    private static JSONObject buildParams(
            Context context,
            AdInfo2 adEntity,
            DspConfig2 dspConfig,
            String type) {
        // All fields go into an inner object that is put under key a only at the end. Any
        // exception while filling is therefore logged, and an empty object is returned.
        JSONObject params = new JSONObject();
        try {
            JSONObject dataJson = new JSONObject();
            // 手机的SubscriberId
            String subscriber = DspUtils.getSubscriberId(context);
            dataJson.put("imsi", subscriber);
            // IMEI标识
            dataJson.put("imei", DspUtils.getDeviceId2(context));
            // 手机ip地址
            dataJson.put("ip", DspAdSdk.getIp());
            // 应用程序的包名
            dataJson.put("apppackagename", dspConfig.getPkgName());
            // 用户从哪个渠道下载的apk
            String ditch = "";
            // ditch and app_version_code come from the config's extra values. Without extInfo
            // values, ditch is sent as empty and the version code as -1.
            if (dspConfig.extInfo != null && dspConfig.extInfo.values != null) {
                ditch = dspConfig.extInfo.values.get("ditch");
            }
            dataJson.put("ditch", ditch);
            // 应用程序的版本号
            int appVersionCode = -1;
            if (dspConfig.extInfo != null && dspConfig.extInfo.values != null) {
                appVersionCode = StringUtils.parseIntOrDefault(dspConfig.extInfo.values.get("app_version_code"), -1);
            }
            dataJson.put("appversioncode", appVersionCode);
            dataJson.put("appversionname", dspConfig.getAppVersionName());
            // 麒迹应用ID
            dataJson.put("qiji_id", dspConfig.getAppId());
            dataJson.put("publishType", "1");
            // 当前网络类型
            int networkType = com.bytedance.bdtracker.NetworkUtils.getNetworkType(context);
            String info;
            // Only codes 1 to 4 get a label. Code 5, which DspAdProvider still maps to a value of
            // its own, falls to UNKOWN here, as does any other code.
            switch (networkType) {
                case 1:
                    info = "WIFI";
                    break;
                case 2:
                    info = "2G";
                    break;
                case 3:
                    info = "3G";
                    break;
                case 4:
                    info = "4G";
                    break;
                default:
                    info = "UNKOWN";
            }
            dataJson.put("networkinfo", info);
            // 获取mac地址
            String mac = DspUtils.getMacAddress(context);
            dataJson.put("macaddress", mac);
            // App名称
            dataJson.put("appname", dspConfig.getAppName());
            // 是否是单AppID上传
            dataJson.put("ispc", "1");
            // Requests, which pass no type, carry adcount 1. Events carry the ad's advertId, the
            // state text and adType, so adEntity must be non-null whenever type is non-empty.
            if (!TextUtils.isEmpty(type)) {
                // 广告事件标识ID
                dataJson.put("advertid", adEntity.advertId);
                // 广告事件状态
                dataJson.put("advert_state", type);
                // 广告事件类型
                dataJson.put("adtype", adEntity.adType);
            } else {
                // 请求广告个数
                dataJson.put("adcount", "1");
            }
            params.put("a", dataJson);
        } catch (Throwable e) {
            DspLog.logError("<DSP拉取>构造麒迹Dsp请求广告参数异常.", e);
        }
        return params;
    }

}
