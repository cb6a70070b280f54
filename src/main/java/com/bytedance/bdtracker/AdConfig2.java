/*
 * Turns the "configs" array of a config JSON object into a list of slot configs, one entry per
 * array element. Each field is copied by its key, with "" or 0 as the default. The result is null,
 * not an empty list, when the object is null, lacks the key or holds an empty array, so callers
 * must check for null.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位配置
 */
public final class AdConfig2 {

    // ID
    String configId;

    private String confVersion;

    /**
     * 广告来源ID, 取值枚举集: SDK_0001 / SDK_0002 / SDK_0003 / SDK_0004 / SDK_0005
     */
    public String sdkId;

    /**
     * 广告样式类型
     */
    int adType;

    /**
     * 广告渲染方式
     */
    public int renderType;

    // 媒体ID
    public String appId;

    // 广告位ID
    public String slotId;

    /**
     * 广告标记名
     */
    String slotFlag;

    /**
     * 解析广告位配置信息
     *
     * @param jsonObject 含 "configs" 数组的配置对象
     * @return List
     */
    public static List<AdConfig2> parseConfigs(JSONObject jsonObject) {
        // A "configs" key whose value is not an array also leaves this null, which ends in the
        // null return below.
        JSONArray jsonArray = null;
        if (jsonObject != null && jsonObject.has("configs")) {
            jsonArray = jsonObject.optJSONArray("configs");
        }

        if (jsonArray != null && jsonArray.length() > 0) {
            // 解析广告位配置
            List<AdConfig2> configs = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AdConfig2 config = new AdConfig2();
                JSONObject obj = jsonArray.optJSONObject(i);
                // String fields are read through JsonUtils2.optTrimmedString with "" as the
                // fallback; the slot ID comes from the key "adsoltid", not "slotId".
                config.configId = JsonUtils2.optTrimmedString(obj, "configid", "");
                config.confVersion = JsonUtils2.optTrimmedString(obj, "confVersion", "");
                config.sdkId = JsonUtils2.optTrimmedString(obj, "sdkId", "");
                // adType keeps the raw server code here; selectConfig maps it onto the caller's
                // numbering before comparing.
                config.adType = obj.optInt("adType", 0);
                config.renderType = obj.optInt("renderType", 0);
                config.appId = JsonUtils2.optTrimmedString(obj, "appId", "");
                config.slotId = JsonUtils2.optTrimmedString(obj, "adsoltid", "");
                config.slotFlag = JsonUtils2.optTrimmedString(obj, "slotFlag", "");

                configs.add(config);
            }
            return configs;
        }
        return null;
    }
}
