/*
 * Two-phase parser. parseResponse stores the code, the trimmed message and the non-null ad
 * objects, and loadAds later turns each stored object into an AdInfo tied to the given DSP config.
 * A null config, a code other than 0, or no ads is logged and returns null rather than an empty
 * list.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Aigao (爱告) SSP's answer: {"code":0, "msg":"", "ads":[{"adId", "title", "desc", "image",
 * "icon", "actionType" (1 landing page, 2 browser, 3 download), "landingUrl", "downloadUrl",
 * "deeplink", "packageName", "showUrls":[], "clickUrls":[], "downloadUrls":[], "installUrls":[]}]}.
 */
public final class AdResponseParser2 extends AdDataParser {

    /**
     * Stays -1 until parsing, so calling loadAds before parseResponse reports no ads.
     */
    private int code = -1;
    private String message;
    private List<JSONObject> ads;

    @Override
    public final void parseResponse(JSONObject resultJSON) {
        if (resultJSON == null) {
            return;
        }
        // A missing code also becomes -1, which loadAds rejects.
        code = resultJSON.optInt("code", -1);
        message = JsonUtils2.optTrimmedString(resultJSON, "msg", "");
        JSONArray array = resultJSON.optJSONArray("ads");
        if (array != null) {
            // Only set when the array exists, so ads stays null without it; non-object entries are
            // skipped, so the list can be empty but never holds nulls.
            ads = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject ad = array.optJSONObject(i);
                if (ad != null) {
                    ads.add(ad);
                }
            }
        }
    }

    @Override
    public final List<AdInfo> loadAds(Context context, DspConfig2 dspConfig) {
        if (dspConfig == null || code != 0 || ads == null || ads.isEmpty()) {
            DspLog.error("DSP", "<DSP拉取>爱告SSP响应无广告, code[" + code + "], msg[" + message + "].");
            return null;
        }
        List<AdInfo> list = new ArrayList<>();
        for (JSONObject json : ads) {
            AdInfo ad = new AdInfo();
            ad.dspConfig = dspConfig;
            ad.adId = JsonUtils2.optTrimmedString(json, "adId", "");
            ad.title = JsonUtils2.optTrimmedString(json, "title", "");
            ad.content = JsonUtils2.optTrimmedString(json, "desc", "");
            ad.imgUrl = JsonUtils2.optTrimmedString(json, "image", "");
            ad.logoUrl = JsonUtils2.optTrimmedString(json, "icon", "");
            // A missing actionType defaults to 1.
            ad.actionType = json.optInt("actionType", 1);
            ad.detailUrl = JsonUtils2.optTrimmedString(json, "landingUrl", "");
            ad.downloadUrl = JsonUtils2.optTrimmedString(json, "downloadUrl", "");
            ad.deepLink = JsonUtils2.optTrimmedString(json, "deeplink", "");
            ad.packageName = JsonUtils2.optTrimmedString(json, "packageName", "");
            // Every ad from this answer is marked clickable.
            ad.clickable = true;
            // Show URLs go through setEventUrlMap, while the other trackers are stored as plain
            // lists.
            ad.setEventUrlMap(StringUtils.toStringList(json.optJSONArray("showUrls")));
            ad.eventClickUrls = StringUtils.toStringList(json.optJSONArray("clickUrls"));
            ad.eventStartDownloadUrls = StringUtils.toStringList(json.optJSONArray("downloadUrls"));
            ad.eventInstallUrls = StringUtils.toStringList(json.optJSONArray("installUrls"));
            // 20 image, 10 logo and text, 1 text: resolved to the slot's style
            int style = !TextUtils.isEmpty(ad.imgUrl) ? 20 : (!TextUtils.isEmpty(ad.logoUrl) ? 10 : 1);
            // For example, an ad with only an icon gets style 10, and one with an image gets 20
            // whether or not it has an icon; resolveAdType maps that style against the config.
            ad.viewType = resolveAdType(style, ad, dspConfig);
            list.add(ad);
        }
        return list;
    }
}
