/*
 * Holds one ad's material fields, including several groups of tracking URL lists, and fills macros
 * in those URLs. The map helper runs the list helper over each entry. The list helper rewrites
 * each non-empty URL in place. It expands the two coordinate macros into underscore placeholders,
 * the same ones AdViewDsp.processUrl later fills from click coordinates. It also substitutes the
 * UUID, longitude and latitude values.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告素材体.
 */
public final class AdMaterial {

    String adId, title, desc;
    String landingUrl, deepLink;
    String imageUrl, iconUrl, brand;
    int width, height;
    VideoMaterial video;
    int interval;

    List<String> impressUrls;
    List<String> clickUrls;
    List<String> clickTrackUrls;
    List<String> closeUrls;
    Map<Long, List<String>> timedTrackUrls;
    List<String> downloadUrls;
    List<String> installUrls;

    // AdView's answer
    String posId, extraText, safeSize, logoUrl, text, deeplink;
    int actionType, materialType, landingType;
    List<String> imageUrls;
    List<String> showUrls;
    List<String> activateUrls;
    List<String> openUrls;
    List<String> exposureUrls;
    Map<Long, List<String>> eventUrls;
    VideoMaterial nativeAd;

    /**
     * 替换上报链接宏
     *
     * @param origin       待处理的原始若干上报链接集合
     * @param adDaid       替换{UUID}的值
     * @param longitudeStr 替换{LONGITUDE}的值
     * @param latitudeStr  替换{LATITUDE}的值
     * @return 参数上报链接宏被替换过的若干上报链接集合
     */
    static Map<Long, List<String>> replaceMacrosInMap(Map<Long, List<String>> origin, String adDaid, String longitudeStr, String latitudeStr) {
        // Null or empty input comes back unchanged, as the same reference.
        if (origin == null || origin.isEmpty()) {
            return origin;
        }

        try {
            // The map is new, but its lists are the ones from origin, rewritten in place by
            // replaceMacrosInList, so the caller's lists change too.
            Map<Long, List<String>> dest = new HashMap<Long, List<String>>();
            Set<Map.Entry<Long, List<String>>> entrySet = origin.entrySet();
            for (Map.Entry<Long, List<String>> entry : entrySet) {
                List<String> newValue = replaceMacrosInList(entry.getValue(), adDaid, longitudeStr, latitudeStr);
                dest.put(entry.getKey(), newValue);
            }
            return dest;
        } catch (Throwable e) {
            return origin;
        }
    }

    /**
     * 替换上报链接宏
     *
     * @param origin       待处理的原始若干上报链接
     * @param adDaid       替换{UUID}的值
     * @param longitudeStr 替换{LONGITUDE}的值
     * @param latitudeStr  替换{LATITUDE}的值
     * @return 参数上报链接宏被替换过的若干上报链接
     */
    static List<String> replaceMacrosInList(List<String> origin, String adDaid, String longitudeStr, String latitudeStr) {
        if (origin == null || origin.isEmpty()) {
            return origin;
        }

        // Works in place: each slot is overwritten with its rewritten URL and origin itself is
        // returned, so origin must be a modifiable list.
        final int len = origin.size();
        String urlStr;
        for (int i = 0; i < len; ++i) {
            urlStr = origin.get(i);
            if (TextUtils.isEmpty(urlStr)) continue;

            // 绝对坐标
            if (urlStr.indexOf("{ABSOLUTE_COORD}") >= 0) {
                // Coordinate macros are expanded first; for example {RELATIVE_COORD} becomes a
                // brace block holding the __DOWN_X__, __DOWN_Y__, __UP_X__ and __UP_Y__
                // placeholders for a later pass.
                urlStr = urlStr.replaceAll("\\{ABSOLUTE_COORD\\}", "{down_x:__DOWN_X_A__, down_y:__DOWN_Y_A__, up_x:__UP_X_A__, up_y:__UP_Y_A__}");
            }
            // 相对坐标
            if (urlStr.indexOf("{RELATIVE_COORD}") >= 0) {
                urlStr = urlStr.replaceAll("\\{RELATIVE_COORD\\}", "{down_x:__DOWN_X__, down_y:__DOWN_Y__, up_x:__UP_X__, up_y:__UP_Y__}");
            }
            // UUID
            if (urlStr.indexOf("{UUID}") >= 0) {
                // adDaid, longitudeStr and latitudeStr must be non-null whenever their macro is
                // present, since replaceAll throws on a null replacement and this method has no
                // catch.
                urlStr = urlStr.replaceAll("\\{UUID\\}", adDaid);
            }
            // 经度
            if (urlStr.indexOf("{LONGITUDE}") >= 0) {
                urlStr = urlStr.replaceAll("\\{LONGITUDE\\}", longitudeStr);
            }
            // 纬度
            if (urlStr.indexOf("{LATITUDE}") >= 0) {
                urlStr = urlStr.replaceAll("\\{LATITUDE\\}", latitudeStr);
            }

            origin.set(i, urlStr);
        }

        return origin;
    }

}
