/*
 * Builds the JSON body for the statistics confirmation request. The body holds the SDK name and
 * version, the device id and one ad count sequence number, plus fixed app and version fields.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatisticsConfirmUtils {


    /**
     * 创建上传参数
     *
     * @param context     上下文对象实例
     * @param adCountSeqs 广告统计计数流水号字符串
     * @return 若合法，则返回对应的请求参数，反之，返回null
     */
    public static String buildPayload(Context context, String adCountSeqs) {
        JSONObject jsonObjectReq = new JSONObject();
        try {
            jsonObjectReq.put("channelId", DeviceInfo4.getSdkName());
            jsonObjectReq.put("subChannelId", DeviceInfo4.getSdkVersion());
            jsonObjectReq.put("mid", DeviceIdProvider.getDeviceId(context));
            jsonObjectReq.put("appid", "SK2023");

            JSONArray jsonArray = new JSONArray();
            // adCountSeqs must be a single decimal number; "42" becomes [42]. A null or
            // non-numeric string throws NumberFormatException, which is caught below.
            jsonArray.put(Long.parseLong(adCountSeqs));
            jsonObjectReq.put("adCountSeq", jsonArray);

            jsonObjectReq.put("uploadCount", "1");
            jsonObjectReq.put("version", "2.4.5");
            jsonObjectReq.put("versionDate", "20180104");
        } catch (Throwable e) {
            // Any failure, including the parse above, is logged, and null is returned instead of a
            // partial body.
            DspLog.logError("<DSP统计>创建统计确认接口上行参数异常.", e);
            return null;
        }
        return JsonUtils2.asString(jsonObjectReq);
    }
}
