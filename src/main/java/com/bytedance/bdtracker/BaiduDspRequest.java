/*
 * Builds the request parameters for this ad source and sends them with an asynchronous HTTP POST.
 * onLoadError builds parameters for a show_list request of type 1 and appends them to the given
 * URL. BaiduDspResponse calls buildRequestParams again with download_list and type 2 to build
 * tracking URLs. Network and device details are joined into a query string that is Base64-encoded,
 * URL-encoded and sent as the single params value, while the api key, a log id and an MD5 secret
 * digest go as separate parameters. isDspIdValid accepts one fixed id.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;

// 百通Dsp请求实体类
public final class BaiduDspRequest extends AdLoader3 {

	// 处理发起Dsp请求
    @Override
    public final void onLoadError(String fullRequestUrl) {
        Context context = DspAdManager.getInstance().getContext();
        // toStringSafe guards against the builder returning nothing usable; on a build failure
        // this is whatever was appended before the exception.
        String requestParams = StringUtils.toStringSafe(buildRequestParams(context, dspConfig, "show_list", 1, null, null));

        DspLog.info("DSP", "<广告拉取>百度[百通]DSP["
				+ ((dspConfig != null) ? dspConfig.adSlotId : "null")
				+ "]广告请求链接[" + fullRequestUrl + "], 参数::->" + requestParams);

        // The parameters are appended to the URL itself, so they travel in the query string;
        // requestCallback receives the response.
        HttpHelper.postAsync(DspAdManager.getInstance().getContext(), null,
                fullRequestUrl + requestParams, null, requestCallback);
    }

    // 返回Dsp解析对象
    @Override
    public final AdDataParser createAdDataParser() {
        return new BaiduDspResponse();
    }

    // 构建Dsp请求参数
    public static StringBuffer buildRequestParams(Context context, DspConfig2 dspConfig, String appPosId, int requestType, String superPackageName, String appKey) {
        // One timestamp feeds both the encoded timestamp parameter and the log_id digest, so the
        // two always match within a request.
        long timestamp = System.currentTimeMillis();
        StringBuffer fullRequestParams = new StringBuffer();

        try {
            StringBuffer paramsQuery = new StringBuffer();

            paramsQuery.append("&timestamp=");
            paramsQuery.append(timestamp);

            if (!TextUtils.isEmpty(superPackageName)) {
                paramsQuery.append("&download_app_name=");
                paramsQuery.append(superPackageName);
            }
            paramsQuery.append("&action_type=");
            // Only requestType 2 sends action_type 2; every other value sends 1.
            paramsQuery.append((2 != requestType) ? 1 : 2);
            paramsQuery.append("&action=");
            // Any appPosId other than "download_list", including null, is sent as "show_list".
            paramsQuery.append(("download_list".equals(appPosId)) ? "download_list" : "show_list");

            // 网络类型
            String networkType;
            // Network type codes 1 to 4 map to "wf", "2g", "3g" and "4g"; any other code is sent
            // as "unknown".
            switch (NetworkUtils.getNetworkType(context)) {
                case 1: {
                    networkType = "wf";
                    break;
                }
                case 2: {
                    networkType = "2g";
                    break;
                }
                case 3: {
                    networkType = "3g";
                    break;
                }
                case 4: {
                    networkType = "4g";
                    break;
                }
                default:
                    networkType = "unknown";
                    break;
            }
            paramsQuery.append("&network=");
            paramsQuery.append(networkType);

            // 版本号
            paramsQuery.append("&product_version=1.0");

            // Device information
            paramsQuery.append("&imei=");
            paramsQuery.append(DspUtils.getDeviceId2(context));
            paramsQuery.append("&imsi=");
            paramsQuery.append(DspUtils.getSubscriberId(context));
            paramsQuery.append("&os_version=");
            paramsQuery.append(DeviceInfo4.getOsVersion());
            paramsQuery.append("&brand=");
            paramsQuery.append(DeviceInfo4.getBrand());
            paramsQuery.append("&model=");
            paramsQuery.append(DeviceInfo4.getModel());

            int[] dims = DspUtils.getScreenSize(context);
            paramsQuery.append("&resolution=");
            // Reads two entries from getScreenSize as width and height, for example "1080x1920".
            paramsQuery.append(dims[0] + "x" + dims[1]);

            paramsQuery.append("&mac=");
            paramsQuery.append(DspUtils.getMacAddress(context));

            String appList = null;
            //  Running app list
            if (!TextUtils.isEmpty(appList)) {
                paramsQuery.append("&running_app_list=");
                paramsQuery.append(appList);
            }

            // &params=Base64序列化后string消息体
            String queryString = StringUtils.toStringSafe(paramsQuery);
            // Strips only the leading separator, so "&timestamp=1…&action_type=1…" becomes
            // "timestamp=1…&action_type=1…" before encoding.
            if (queryString.startsWith("&")) {
                queryString = queryString.substring(1, queryString.length());
            }
            // getBytes uses the platform default charset, and Base64.DEFAULT inserts line breaks,
            // so the next step must URL-encode the result to carry it in a query string.
            String base64QueryString = Base64.encodeToString(queryString.getBytes(), Base64.DEFAULT);

            try {
                // If URL encoding fails, the raw Base64 text is sent unchanged after the stack
                // trace is logged.
                base64QueryString = URLEncoder.encode(base64QueryString, "UTF-8");
            } catch (Exception e) {
                DspLog.logStackTrace(e);
            }

            fullRequestParams.append("&params=");
            fullRequestParams.append(base64QueryString);

            // Api version
            fullRequestParams.append("&api_version=20");

            // Api key
            String apiKey = dspConfig.getApiKey();
            // A null dspConfig throws here, so the outer catch returns only the params and
            // api_version parts.
            fullRequestParams.append("&api_key=");
            fullRequestParams.append(apiKey);

            // Log id
            fullRequestParams.append("&log_id=");
            // log_id is the MD5 hex of the device id followed by the request timestamp.
            fullRequestParams.append(Md5Utils.md5Hex(DspUtils.getDeviceId2(context) + "" + timestamp));

            // Type 2 sends app_key and a digest of the secret key plus appKey; any other type
            // digests the secret key plus the config's api key and adds the listing fields below.
            if (requestType == 2) {
                fullRequestParams.append("&app_key=");
                fullRequestParams.append(appKey);
                fullRequestParams.append("&secret=");
                fullRequestParams.append(StringUtils.toStringSafe(Md5Utils.md5Hex(dspConfig.getSecretKey() + appKey)));
            } else {
                fullRequestParams.append("&secret=");
                fullRequestParams.append(StringUtils.toStringSafe(Md5Utils.md5Hex(dspConfig.getSecretKey() + dspConfig.getApiKey())));

                // Known process names are joined with commas; the parameter is omitted when the
                // join is empty.
                String packageName = StringUtils.join(DeviceInfo4.processNames, ",");
                if (!TextUtils.isEmpty(packageName)) {
                    fullRequestParams.append("&package_name=");
                    fullRequestParams.append(packageName);
                }
                fullRequestParams.append("&clienttype=api");
                fullRequestParams.append("&ad_type=");
                // Config type 1 sends ad_type 2; any other type sends 3.
                fullRequestParams.append((dspConfig == null || dspConfig.type != 1) ? 3 : 2);
                fullRequestParams.append("&platform=android");
                fullRequestParams.append("&page=1");
                fullRequestParams.append("&page_size=1");
            }
        } catch (Throwable e) {
            // Any failure stops building, and the method still returns the parameters appended
            // before it rather than null.
            DspLog.logError("<DSP拉取>构造百度[百通]Dsp请求广告参数异常.", e);
        }

        return fullRequestParams;
    }

    public static boolean isDspIdValid(String dspId) {
        // Only this exact id string is accepted; null and every other value return false.
        if ("dsp_22450232".equals(dspId)) {
            return true;
        }
        return false;
    }

    @Override
    public final String getDspName() {
        return "百度[百通]";
    }

}
