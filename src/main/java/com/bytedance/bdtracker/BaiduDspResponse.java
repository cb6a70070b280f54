/*
 * Parses a listing-style ad response in parseResponse and turns it into AdInfo objects in loadAds.
 * parseResponse stores the header fields and a list of BaiduAdItem records; of these, loadAds
 * reads only the items list and returns null when it is null or empty. For each item loadAds picks
 * an image and a fixed size from dspConfig.type, then builds its download, click and activate URLs
 * by appending freshly built request parameters through BaiduDspRequest.buildRequestParams and
 * buildTrackingUrls.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BaiduDspResponse extends AdDataParser {

    /**
     * Header values parsed from the response; loadAds does not read them, and missing numeric keys
     * default to 0.
     */
    private int count;
    private int flag;
    private int channelType;
    private int endMark;
    private String logId;
    private String themeType;
    private String adColor;
    /**
     * Null when "list" is absent, not an array or empty; a response without "list" leaves any
     * earlier value in place.
     */
    private List<BaiduAdItem> items;

    // Parse json object
    @Override
    public final void parseResponse(JSONObject paramJSONObject) {
        // [1].count
        count = paramJSONObject.optInt("count", 0);
        // [2].flag
        flag = paramJSONObject.optInt("flag", 0);
        // [3].channel_type
        channelType = paramJSONObject.optInt("channel_type", 0);
        // [4].end_mark
        endMark = paramJSONObject.optInt("end_mark", 0);
        // [5].log_id
        logId = JsonUtils2.optTrimmedString(paramJSONObject, "log_id", "");
        // [6].theme_type
        themeType = JsonUtils2.optTrimmedString(paramJSONObject, "theme_type", "");
        // [7].ad_color
        adColor = JsonUtils2.optTrimmedString(paramJSONObject, "ad_color", "");

        // [8].list 列表
        if (paramJSONObject.has("list")) {
            // Stays null when "list" has no elements, which makes items null and loadAds return
            // null.
            List<BaiduAdItem> adMaterials = null;

            JSONArray jsonArr = paramJSONObject.optJSONArray("list");
            if (null != jsonArr && jsonArr.length() > 0) {
                adMaterials = new ArrayList<BaiduAdItem>();

                for (int idx = 0; idx < jsonArr.length(); idx++) {
                    // Elements that are not JSON objects give null and are skipped, so items keeps
                    // only real entries in array order.
                    JSONObject jsonObj = jsonArr.optJSONObject(idx);

                    BaiduAdItem adMaterial = null;
                    if (null != jsonObj) {
                        adMaterial = new BaiduAdItem();

                        // 广告类型
                        adMaterial.adMode = jsonObj.optInt("ad_mode", 0);
                        // appKey
                        adMaterial.appKey = JsonUtils2.optTrimmedString(jsonObj, "app_key", "");
                        // App名称
                        adMaterial.appName = JsonUtils2.optTrimmedString(jsonObj, "app_name", "");
                        // app包名
                        adMaterial.appPackage = JsonUtils2.optTrimmedString(jsonObj, "app_package", "");

                        // appFileSize
                        adMaterial.appFileSize = jsonObj.optLong("app_file_size", 0);
                        // appIcon
                        adMaterial.appIcon = JsonUtils2.optTrimmedString(jsonObj, "app_icon", "");
                        // iconSmall
                        adMaterial.iconSmall = JsonUtils2.optTrimmedString(jsonObj, "icon_small", "");
                        // banner
                        adMaterial.banner = JsonUtils2.optTrimmedString(jsonObj, "banner", "");
                        // banner1
                        adMaterial.banner1 = JsonUtils2.optTrimmedString(jsonObj, "banner1", "");
                        // downloadUrl
                        adMaterial.downloadUrl = JsonUtils2.optTrimmedString(jsonObj, "download_url", "");
                        // category
                        adMaterial.category = JsonUtils2.optTrimmedString(jsonObj, "category", "");
                        // realDownloadUrl
                        adMaterial.realDownloadUrl = JsonUtils2.optTrimmedString(jsonObj, "real_dowload_url", "");
                        // downNum
                        adMaterial.downNum = jsonObj.optInt("downnum", 0);
                        // openUrl
                        adMaterial.openUrl = JsonUtils2.optTrimmedString(jsonObj, "open_url", "");
                        // platform
                        adMaterial.platform = JsonUtils2.optTrimmedString(jsonObj, "platform", "");
                        // comment
                        adMaterial.comment = JsonUtils2.optTrimmedString(jsonObj, "comment", "");

                        // versionCode
                        adMaterial.versionCode = jsonObj.optInt("version_code", 0);
                        // packageType
                        adMaterial.packageType = jsonObj.optInt("package_type", 0);

                        // screen1
                        adMaterial.screen1 = JsonUtils2.optTrimmedString(jsonObj, "screen1", "");
                        // screen2
                        adMaterial.screen2 = JsonUtils2.optTrimmedString(jsonObj, "screen2", "");
                        // starLevel
                        adMaterial.starLevel = JsonUtils2.optTrimmedString(jsonObj, "starlevel", "");
                        // trans
                        adMaterial.trans = JsonUtils2.optTrimmedString(jsonObj, "trans", "");
                        // versionName
                        adMaterial.versionName = JsonUtils2.optTrimmedString(jsonObj, "version_name", "");
                        // price
                        adMaterial.price = jsonObj.optInt("price", 0);
                    }

                    if (null != adMaterial) {
                        adMaterials.add(adMaterial);
                    }
                }
            }

            // Assigned even when adMaterials is null, clearing an earlier list whenever "list" is
            // present.
            items = adMaterials;
        }
    }

    // Format list of ZZAdEntity
    @Override
    public final List<AdInfo> loadAds(Context context, DspConfig2 dspConfig) {
        // A null config returns null rather than an empty list, and so does an empty item list
        // below.
        if (null == dspConfig) {
            DspLog.error("DSP", "<DSP拉取>根据百度广告响应对象生成ZZAdEntity对象失败, " +
                    "Dsp配置信息对象[" + dspConfig + "]为空.");
            return null;
        }

        if (null == items || items.isEmpty()) {
            DspLog.error("DSP", "<DSP拉取>根据百度广告响应对象生成ZZAdEntity对象失败, 广告信息列表为空.");
            return null;
        }

        List<AdInfo> adObjList = new ArrayList<AdInfo>();

        AdInfo adInfo = null;
        for (BaiduAdItem adMaterial : items) {
            if (null == adMaterial || null == dspConfig) {
                DspLog.error("DSP", "<DSP拉取>根据百度响应广告对象生成ZZAdEntity对象失败, " +
                        "百度广告信息对象[" + adMaterial + "]或Dsp配置信息对象[" + dspConfig + "]为空.");
                adInfo = null;
            } else {
                adInfo = new AdInfo();

                adInfo.appKey = adMaterial.appKey;
                // Every item from this source is given actionType 3, whatever its ad_mode.
                adInfo.actionType = 3;
                adInfo.title = adMaterial.appName;
                adInfo.description = adMaterial.comment;

                // Config type 1 uses banner images (828x341 for banner1, else 640x100 for banner);
                // other types use screenshots (320x480 for screen2, else 600x500 for screen1),
                // even when the fallback image is empty.
                if (1 == dspConfig.type) { // posType
                    if (!TextUtils.isEmpty(adMaterial.banner1)) {
                        adInfo.imgUrl = adMaterial.banner1;
                        adInfo.width = 828;
                        adInfo.height = 341;
                    } else {
                        adInfo.imgUrl = adMaterial.banner;
                        adInfo.width = 640;
                        adInfo.height = 100;
                    }
                } else {
                    if (!TextUtils.isEmpty(adMaterial.screen2)) {
                        adInfo.imgUrl = adMaterial.screen2;
                        adInfo.width = 320;
                        adInfo.height = 480;
                    } else {
                        adInfo.imgUrl = adMaterial.screen1;
                        adInfo.width = 600;
                        adInfo.height = 500;
                    }
                }
                // The small icon is used only when app_icon is empty.
                adInfo.logoUrl = TextUtils.isEmpty(adMaterial.appIcon) ? adMaterial.iconSmall : adMaterial.appIcon;
                adInfo.packageName = adMaterial.appPackage;
                adInfo.versionCode = adMaterial.versionCode;
                // detailUrl comes from the direct download URL, while downloadUrl below is a
                // tracking URL built on download_url.
                adInfo.detailUrl = adMaterial.realDownloadUrl;
                adInfo.deepLink = "";

                // Built once per item, with a new timestamp and log_id each time; the app name
                // goes out as download_app_name and the item's appKey as app_key in the type 2
                // branch.
                StringBuffer fullRequestParams = BaiduDspRequest.buildRequestParams(context, dspConfig, "download_list", 2, adInfo.title, adInfo.appKey);
                List<String> buildTrackUrls = null;

                buildTrackUrls = buildTrackingUrls(adMaterial.downloadUrl, fullRequestParams, 0);
                // An empty download_url makes buildTrackingUrls return null, leaving downloadUrl
                // as an empty string.
                adInfo.downloadUrl = ((buildTrackUrls == null || buildTrackUrls.isEmpty()) ? "" : buildTrackUrls.get(0));

                // No subtype is known for this source, so -1 is always passed to resolveAdType.
                int adSubType = -1;
                adInfo.viewType = resolveAdType(adSubType, adInfo, dspConfig);
                adInfo.dspConfig = dspConfig;

                adInfo.eventUrlMap = null;
                adInfo.eventStartUrls = null;
                adInfo.eventStartDownloadUrls = null;

                adInfo.eventShowUrls = null;
                // Click and activate URLs use down_complete 1 and 2 on the same base URL and
                // parameters, and are null when download_url is empty.
                adInfo.eventClickUrls = buildTrackingUrls(adMaterial.downloadUrl, fullRequestParams, 1);
                adInfo.eventActiveUrls = buildTrackingUrls(adMaterial.downloadUrl, fullRequestParams, 2);
                adInfo.eventOpenUrls = null;
            }

            if (null != adInfo) {
                adObjList.add(adInfo);
            }
        }

        return adObjList;
    }

    /**
     * Returns null when baseUrl is empty or no parameters were given; otherwise a one-element
     * list. For example, base "U", parameters "&params=P&api_version=20…" and downComplete 0 give
     * "U&params=P&api_version=20…&from=lc&down_complete=0".
     */
    private static List<String> buildTrackingUrls(String baseUrl, StringBuffer fullRequestParams, int downComplete) {
        List<String> buildTrackUrls = null;
        if (!TextUtils.isEmpty(baseUrl) && null != fullRequestParams) {
            // Copies the shared buffer so the three calls per item each start from the same
            // parameters instead of piling up earlier suffixes.
            StringBuffer body = new StringBuffer(fullRequestParams);

            buildTrackUrls = new ArrayList<String>();
            // Only the plain download URL (value 0) carries the from=lc marker; click and activate
            // URLs do not.
            if (downComplete == 0) {
                body.append("&from=lc");
            }
            body.append("&down_complete=");
            body.append(downComplete);

            String requestTrackUrl = baseUrl + StringUtils.toStringSafe(body);
            buildTrackUrls.add(requestTrackUrl);
        }
        return buildTrackUrls;
    }

}
