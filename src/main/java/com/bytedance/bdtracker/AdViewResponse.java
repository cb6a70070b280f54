/*
 * Parses an ad response JSON into a list of AdMaterial records in parseResponse, then loadAds
 * turns each stored record into an AdInfo tied to a DspConfig2. The two methods share only the ads
 * field, so parseResponse must run before loadAds, which returns null while ads is null or empty.
 * During parsing each tracking URL list passes through AdMaterial's macro replacement with the
 * device id and default coordinates. When act is 2 and altype is 1, URLs built from
 * gdt_conversion_link are put at the front of the show, click and activate lists. A res value
 * other than 1 is only logged; any parsed ads are still kept.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdViewResponse extends AdDataParser {

    /**
     * Defaults to 0 when "res" is absent; only 1 counts as success in the log check at the end of
     * parseResponse.
     */
    private int resCode;
    private String message;
    /**
     * Assigned only when the response has an "ad" key, so a later parse without that key leaves
     * the earlier list in place; null when "ad" is not a non-empty array.
     */
    private List<AdMaterial> ads;

    // Parse json object
    @Override
    public final void parseResponse(JSONObject paramJSONObject) {
        // [1].res
        resCode = paramJSONObject.optInt("res", 0);
        // [2].mg
        message = JsonUtils2.optTrimmedString(paramJSONObject, "mg", "");

        // [3].ad 列表
        if (paramJSONObject.has("ad")) {
            // Stays null when "ad" is not an array or has no elements, which makes ads null and
            // loadAds return null.
            List<AdMaterial> adMaterials = null;

            JSONArray jsonArr = paramJSONObject.optJSONArray("ad");
            if (null != jsonArr && jsonArr.length() > 0) {
                adMaterials = new ArrayList<>();

                for (int idx = 0; idx < jsonArr.length(); idx++) {
                    // Elements that are not JSON objects give null here and are skipped by the
                    // null check after the loop body.
                    JSONObject jsonObj = jsonArr.optJSONObject(idx);

                    AdMaterial adMaterial = null;
                    if (null != jsonObj) {
                        adMaterial = new AdMaterial();

                        adMaterial.posId = JsonUtils2.optTrimmedString(jsonObj, "posId", "");
                        // Missing "act" and "at" both default to 1, which loadAds maps to
                        // actionType 2 and view subtype 1.
                        adMaterial.actionType = jsonObj.optInt("act", 1);
                        adMaterial.materialType = jsonObj.optInt("at", 1);
                        adMaterial.extraText = JsonUtils2.optTrimmedString(jsonObj, "xs", "");
                        adMaterial.safeSize = JsonUtils2.optTrimmedString(jsonObj, "as", "");
                        // logo, falls back to "adLogo"
                        adMaterial.logoUrl = JsonUtils2.optTrimmedString(jsonObj, "aic", "");
                        // The "adLogo" key is read only when "aic" gives an empty string.
                        if (TextUtils.isEmpty(adMaterial.logoUrl)) {
                            adMaterial.logoUrl = JsonUtils2.optTrimmedString(jsonObj, "adLogo", "");
                        }

                        adMaterial.text = JsonUtils2.optTrimmedString(jsonObj, "ate", "");
                        // 标题, falls back to "ast"
                        adMaterial.title = JsonUtils2.optTrimmedString(jsonObj, "ati", "");
                        if (TextUtils.isEmpty(adMaterial.title)) {
                            adMaterial.title = JsonUtils2.optTrimmedString(jsonObj, "ast", "");
                        }
                        // 插图链接
                        if (jsonObj.has("api")) {
                            // imageUrls is set only when the "api" key exists; otherwise it keeps
                            // whatever AdMaterial starts with, and loadAds treats null or empty as
                            // no image.
                            adMaterial.imageUrls = StringUtils.toStringList(jsonObj.optJSONArray("api"));
                        }
                        // Only the value 1 matters later: it selects the conversion-link handling
                        // here and actionType 4 in loadAds.
                        adMaterial.landingType = jsonObj.optInt("altype", 0);
                        // deeplink地址
                        adMaterial.deeplink = JsonUtils2.optTrimmedString(jsonObj, "dl", "");
                        adMaterial.landingUrl = JsonUtils2.optTrimmedString(jsonObj, "al", "");
                        // The "fallback" key is used only when "al" is empty; the result also
                        // becomes downloadUrl in loadAds.
                        if (TextUtils.isEmpty(adMaterial.landingUrl)) {
                            adMaterial.landingUrl = JsonUtils2.optTrimmedString(jsonObj, "fallback", "");
                        }

                        // Read here but used only in the act 2 / altype 1 block near the end of
                        // this element's handling.
                        String gdtConversionLink = JsonUtils2.optTrimmedString(jsonObj, "gdt_conversion_link", "");

                        // deviceId
                        String deviceId = DspUtils.getDeviceId2(DspAdManager.getInstance().getContext());

                        // 经纬度
                        DspAdManager.getInstance().getContext();
                        // Both array indexes are read without a length or null check, so this
                        // relies on getDefaultCoordinates always returning at least two entries. A null
                        // element becomes the text "null" through String.valueOf.
                        Double[] locations = DeviceInfo4.getDefaultCoordinates();
                        // These two strings, with deviceId, are the same three values passed to
                        // every macro replacement below for this element.
                        String lon = String.valueOf(locations[0]);
                        String lat = String.valueOf(locations[1]);

                        // 展示上报链接
                        if (jsonObj.has("surl")) {
                            // Each tracking list is set only when its key is present, so absent
                            // keys leave the field at its AdMaterial default.
                            adMaterial.showUrls = AdMaterial.replaceMacrosInList(StringUtils.toStringList(jsonObj.optJSONArray("surl")), deviceId, lon, lat);
                        }
                        // 点击上报链接
                        if (jsonObj.has("furl")) {
                            adMaterial.clickUrls = AdMaterial.replaceMacrosInList(StringUtils.toStringList(jsonObj.optJSONArray("furl")), deviceId, lon, lat);
                        }
                        // 广告激活链接
                        if (jsonObj.has("iurl")) {
                            adMaterial.activateUrls = AdMaterial.replaceMacrosInList(StringUtils.toStringList(jsonObj.optJSONArray("iurl")), deviceId, lon, lat);
                        }
                        // 打开上报
                        if (jsonObj.has("ourl")) {
                            adMaterial.openUrls = AdMaterial.replaceMacrosInList(StringUtils.toStringList(jsonObj.optJSONArray("ourl")), deviceId, lon, lat);
                        }

                        // Native 广告 数据
                        if (jsonObj.has("native")) {
                            // A "native" key that is not an object still assigns null to nativeAd,
                            // so materialType 8 ads then get no title, description or images in
                            // loadAds.
                            JSONObject nativeJsonObj = jsonObj.optJSONObject("native");
                            VideoMaterial nativeAd = null;
                            if (null != nativeJsonObj) {
                                nativeAd = new VideoMaterial();

                                // Icon
                                if (nativeJsonObj.has("icon")) {
                                    // The "logo" object is parsed only when "icon" is absent or
                                    // parses to null.
                                    nativeAd.icon = MediaFile.parse(nativeJsonObj.optJSONObject("icon"));
                                }
                                // Logo
                                if (null == nativeAd.icon && nativeJsonObj.has("logo")) {
                                    nativeAd.icon = MediaFile.parse(nativeJsonObj.optJSONObject("logo"));
                                }
                                // Images
                                if (nativeJsonObj.has("images")) {
                                    nativeAd.images = MediaFile.parseList(nativeJsonObj.optJSONArray("images"));
                                }

                                // 标题
                                nativeAd.title = JsonUtils2.optTrimmedString(nativeJsonObj, "title", "");
                                // 副标题
                                nativeAd.description = JsonUtils2.optTrimmedString(nativeJsonObj, "desc", "");
                                // "desc2" is read only when "desc" gives an empty string.
                                if (TextUtils.isEmpty(nativeAd.description)) {
                                    nativeAd.description = JsonUtils2.optTrimmedString(nativeJsonObj, "desc2", "");
                                }
                                // Call to Action的文字
                                nativeAd.ctaText = JsonUtils2.optTrimmedString(nativeJsonObj, "ctatext", "");
                            }
                            adMaterial.nativeAd = nativeAd;
                        }

                        // 广告曝光监控链接
                        if (jsonObj.has("ec")) {
                            adMaterial.exposureUrls = AdMaterial.replaceMacrosInList(StringUtils.toStringList(jsonObj.optJSONArray("ec")), deviceId, lon, lat);
                        }

                        // 广告过程事件上报
                        if (jsonObj.has("es")) {
                            // Keys of the "es" object become Long map keys, each pointing to its
                            // list of URLs before macro replacement.
                            Map<Long, List<String>> esMap = StringUtils.parseStringMap(jsonObj.optJSONObject("es"));
                            adMaterial.eventUrls = AdMaterial.replaceMacrosInMap(esMap, deviceId, lon, lat);
                        }

                        // GDT
                        if (adMaterial.actionType == 2 && adMaterial.landingType == 1) {
                            // An empty or placeholder-free link adds nothing. Otherwise, for a
                            // link "…a=__ACTION_ID__", "…a=5" goes first in showUrls, "…a=7" first
                            // in clickUrls and "…a=6" first in activateUrls; the placeholder has
                            // no regex metacharacters, so replaceAll swaps it literally.
                            if (gdtConversionLink.indexOf("__ACTION_ID__") >= 0) {
                                String gdtActivationTrackUrl = gdtConversionLink.replaceAll("__ACTION_ID__", "5");
                                // An existing list is changed in place rather than copied, so the
                                // inserted URL always comes before the ones from the response.
                                List<String> gdtActivationTrackUrls = (adMaterial.showUrls == null) ? new ArrayList<String>() : adMaterial.showUrls;
                                gdtActivationTrackUrls.add(0, gdtActivationTrackUrl);
                                adMaterial.showUrls = gdtActivationTrackUrls;

                                String gdtClickTrackUrl = gdtConversionLink.replaceAll("__ACTION_ID__", "7");
                                List<String> gdtClickTrackUrls = (adMaterial.clickUrls == null) ? new ArrayList<String>() : adMaterial.clickUrls;
                                gdtClickTrackUrls.add(0, gdtClickTrackUrl);
                                adMaterial.clickUrls = gdtClickTrackUrls;

                                String gdtDownloadTrackUrl = gdtConversionLink.replaceAll("__ACTION_ID__", "6");
                                List<String> gdtDownloadTrackUrls = (adMaterial.activateUrls == null) ? new ArrayList<String>() : adMaterial.activateUrls;
                                gdtDownloadTrackUrls.add(0, gdtDownloadTrackUrl);
                                adMaterial.activateUrls = gdtDownloadTrackUrls;
                            }
                        }
                    }

                    // Keeps the index-to-ad order of the JSON array, minus elements that were not
                    // objects.
                    if (null != adMaterial) {
                        adMaterials.add(adMaterial);
                    }
                }
            }

            // Runs even when adMaterials is null, clearing any earlier list whenever "ad" is
            // present.
            ads = adMaterials;
        }

        // Parsed ads are kept even on failure; the result code is only logged with the server
        // message.
        if (resCode != 1) {
            DspLog.logMessage("<DSP拉取>解析AdView响应广告数据失败, 下行返回失败(res != 1), 原因:" + message);
        }
    }

    // Format list of ZZAdEntity
    @Override
    public final List<AdInfo> loadAds(Context context, DspConfig2 dspConfig) {
        // A null config returns null rather than an empty list, and so does an empty ad list
        // below.
        if (null == dspConfig) {
            DspLog.error("DSP", "<DSP拉取>根据AdView广告响应对象生成ZZAdEntity对象失败, " +
                    "Dsp配置信息对象[" + dspConfig + "]为空.");
            return null;
        }

        if (null == ads || ads.isEmpty()) {
            DspLog.error("DSP", "<DSP拉取>根据AdView广告响应对象生成ZZAdEntity对象失败, 广告信息列表为空.");
            return null;
        }

        List<AdInfo> adObjList = new ArrayList<>();

        AdInfo adInfo = null;
        for (AdMaterial adMaterial : ads) {
            if (null == adMaterial || null == dspConfig) {
                DspLog.error("DSP", "<DSP拉取>根据AdView响应广告对象生成ZZAdEntity对象失败, " +
                        "AdView广告信息对象[" + adMaterial + "]或Dsp配置信息对象[" + dspConfig + "]为空.");
                adInfo = null;
            } else {
                adInfo = new AdInfo();

                int adActionType = adMaterial.actionType;
                // Only landingType 1 sets the flag; every other value, including the default 0,
                // gives 0.
                int adTargetFlag = (1 == adMaterial.landingType ? 1 : 0);
                int adEntityType = 0;
                // Mapping: act 1 gives 2, act 2 with landingType 1 gives 4, act 2 otherwise gives
                // 3, and any other act value leaves 0.
                if (1 == adActionType) {
                    adEntityType = 2;
                } else if (2 == adActionType) {
                    adEntityType = (1 == adTargetFlag) ? 4 : 3;
                }
                adInfo.actionType = adEntityType;

                // Material type 8 takes text and images from the native block; if that block is
                // null, title, description, logoUrl and imgUrl are left unset.
                if (8 == adMaterial.materialType) {
                    VideoMaterial nativeAdMaterial = adMaterial.nativeAd;
                    if (null != nativeAdMaterial) {
                        // 标题
                        adInfo.title = nativeAdMaterial.title;

                        // 副标题
                        adInfo.description = nativeAdMaterial.description;

                        // Icon
                        adInfo.logoUrl = (null == nativeAdMaterial.icon) ? "" : nativeAdMaterial.icon.url;

                        // 插图
                        MediaFile imgMf = (null == nativeAdMaterial.images || nativeAdMaterial.images.isEmpty()) ? null : nativeAdMaterial.images.get(0);
                        adInfo.imgUrl = (null == imgMf) ? "" : imgMf.url;
                    }
                } else {
                    // 标题
                    adInfo.title = adMaterial.title;
                    // 副标题
                    adInfo.description = adMaterial.text;
                    // Logo
                    adInfo.logoUrl = adMaterial.logoUrl;
                    // 插图
                    adInfo.imgUrl = (null == adMaterial.imageUrls || adMaterial.imageUrls.isEmpty()) ? "" : adMaterial.imageUrls.get(0);
                }

                // 主图尺寸, "宽x高"
                String safeSize = StringUtils.toStringSafe(adMaterial.safeSize);
                // The size must contain "x" after the first character, so "640x100" gives width
                // 640 and height 100, "640x" gives height 0, and "x100" is skipped, leaving width
                // and height at their AdInfo defaults.
                if (!TextUtils.isEmpty(safeSize) && safeSize.indexOf("x") > 0) {
                    String[] widthHeigths = safeSize.split("x");
                    adInfo.width = widthHeigths.length > 0 ? StringUtils.parseIntOrDefault(widthHeigths[0], 0) : 0;
                    adInfo.height = widthHeigths.length > 1 ? StringUtils.parseIntOrDefault(widthHeigths[1], 0) : 0;
                }

                adInfo.extraInfo = adMaterial.extraText;

                adInfo.detailUrl = adMaterial.landingUrl;
                adInfo.deepLink = adMaterial.deeplink;

                // The landing URL doubles as the download URL, since this response has no separate
                // download link.
                adInfo.downloadUrl = adInfo.detailUrl;

                int adSubType = -1;
                // Material types not listed, such as 6 or 7, keep subtype -1 when passed to
                // resolveAdType.
                switch (adMaterial.materialType) {
                    case 1: {
                        adSubType = 1;
                        break;
                    }
                    case 2: {
                        adSubType = 10;
                        break;
                    }
                    case 0: {
                        adSubType = 22;
                        break;
                    }
                    case 3: {
                        adSubType = 23;
                        break;
                    }
                    case 4: {
                        adSubType = 30;
                        break;
                    }
                    case 5: {
                        adSubType = 24;
                        break;
                    }
                    case 8: {
                        adSubType = 40;
                        break;
                    }
                }
                // The view type depends on the subtype, the partly filled adInfo and the config,
                // so the fields above must be set first.
                adInfo.viewType = resolveAdType(adSubType, adInfo, dspConfig);
                adInfo.dspConfig = dspConfig;

                // The lists are shared with adMaterial, not copied, so later changes to either
                // object show in both.
                adInfo.eventUrlMap = adMaterial.eventUrls;
                adInfo.eventStartUrls = adMaterial.exposureUrls;

                adInfo.eventShowUrls = adMaterial.showUrls;
                adInfo.eventClickUrls = adMaterial.clickUrls;
                adInfo.eventActiveUrls = adMaterial.activateUrls;
                adInfo.eventOpenUrls = adMaterial.openUrls;
            }

            // adInfo is null only when the current material was null, so null entries in ads are
            // dropped from the result.
            if (null != adInfo) {
                adObjList.add(adInfo);
            }
        }

        return adObjList;
    }

}
