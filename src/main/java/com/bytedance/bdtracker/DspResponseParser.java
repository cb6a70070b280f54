/*
 * Decodes a DSP JSON response into one of two intermediate forms, then turns that form into AdInfo
 * entities. parseResponse reads the status fields and, depending on matype, fills either an
 * HtmlAdInfo (a single HTML creative) or a MetaAdResponse (a batch of native items) and keeps it
 * on the instance. loadAds must run afterwards; it converts whichever form was kept, and the HTML
 * form takes priority. The static mapActionType is shared with MetaAdResponse to turn the adtype
 * text into an action code.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DspResponseParser extends AdDataParser {

    /**
     * Status code and messages as read by parseResponse. rc defaults to -1 when it is missing, and
     * both message texts default to an empty string.
     */
    private int resultCode;
    private String infoCn;
    private String infoEn;
    private String materialType;

    /**
     * Each parseResponse call assigns at most one of these, chosen by matype. Neither is cleared,
     * so a parser reused for a second response keeps whatever an earlier call stored.
     */
    private HtmlAdInfo htmlAd;
    private MetaAdResponse metaAd;

    @Override
    public final void parseResponse(JSONObject json) {
        // 科大讯飞错误代码
        resultCode = json.optInt("rc", -1);
        infoEn = JsonUtils2.optTrimmedString(json, "info_en", "");
        infoCn = JsonUtils2.optTrimmedString(json, "info_cn", "");
        // 原生广告物料类型
        materialType = JsonUtils2.optTrimmedString(json, "matype", "");
        // Any matype other than html or meta, including a missing one that is read as empty,
        // leaves both forms unset, and loadAds then returns null.
        if ("html".equals(materialType)) {
            HtmlAdInfo htmlAd = new HtmlAdInfo();
            // 点击行为
            htmlAd.adType = JsonUtils2.optTrimmedString(json, "adtype", "");
            // html广告物料
            htmlAd.htmlContent = JsonUtils2.optTrimmedString(json, "html", "");
            // package name
            htmlAd.packageName = JsonUtils2.optTrimmedString(json, "package_name", "");
            // 监测展现数组
            htmlAd.imprUrl = optUrlList(json, "impr_url");
            // 监测点击行为数组
            htmlAd.clickUrl = optUrlList(json, "click_url");
            // APP下载开始监测数组
            htmlAd.instDownStartUrl = optUrlList(json, "inst_downstart_url");
            // APP下载完成监测数组
            htmlAd.instDownSuccUrl = optUrlList(json, "inst_downsucc_url");
            // APP安装开始监测数组
            htmlAd.instInstallStartUrl = optUrlList(json, "inst_installstart_url");
            // APP安装完成监测数组
            htmlAd.instInstallSuccUrl = optUrlList(json, "inst_installsucc_url");
            // 引用到当前实例
            this.htmlAd = htmlAd;
        } else {
            if ("meta".equals(materialType)) {
                MetaAdResponse metaAd = new MetaAdResponse();
                // sessionId
                metaAd.sessionId = JsonUtils2.optTrimmedString(json, "sessionid", "");
                // 批量请求广告数目
                metaAd.batchCount = json.optInt("batch_cnt", -1);
                // 广告数据
                if (json.has("batch_ma")) {
                    // If batch_ma is present but is not an array, or is an empty array, items
                    // stays null. Elements that are not JSON objects are skipped, so items holds
                    // only parsed entries. Width and height default to -1 when absent.
                    JSONArray array = json.optJSONArray("batch_ma");
                    List<MetaAdItem> items = null;
                    if (array != null && array.length() > 0) {
                        items = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.optJSONObject(i);
                            MetaAdItem item = null;
                            if (data != null) {
                                item = new MetaAdItem();
                                item.adType = JsonUtils2.optTrimmedString(data, "adtype", "");
                                item.packageName = JsonUtils2.optTrimmedString(data, "package_name", "");
                                item.title = JsonUtils2.optTrimmedString(data, "title", "");
                                item.subTitle = JsonUtils2.optTrimmedString(data, "sub_title", "");
                                item.clickText = JsonUtils2.optTrimmedString(data, "click_text", "");
                                item.rightIconUrl = JsonUtils2.optTrimmedString(data, "right_icon_url", "");
                                item.width = data.optInt("w", -1);
                                item.height = data.optInt("h", -1);
                                item.image = JsonUtils2.optTrimmedString(data, "image", "");
                                item.icon = JsonUtils2.optTrimmedString(data, "icon", "");
                                item.landingUrl = JsonUtils2.optTrimmedString(data, "landing_url", "");
                                item.deepLink = JsonUtils2.optTrimmedString(data, "deep_link", "");
                                item.imprUrl = optUrlList(data, "impr_url");
                                item.clickUrl = optUrlList(data, "click_url");
                                item.instDownStartUrl = optUrlList(data, "inst_downstart_url");
                                item.instDownSuccUrl = optUrlList(data, "inst_downsucc_url");
                                item.instInstallStartUrl = optUrlList(data, "inst_installstart_url");
                                item.instInstallSuccUrl = optUrlList(data, "inst_installsucc_url");
                                item.adSourceMark = JsonUtils2.optTrimmedString(data, "ad_source_mark", "");
                            }
                            // add to list
                            if (item != null) {
                                items.add(item);
                            }
                        }
                    }
                    metaAd.items = items;
                }
                // ref this
                this.metaAd = metaAd;
            }
        }
    }

    /**
     * Returns null, not an empty list, when the json, the key, the array or its contents are
     * missing; the AdInfo event fields receive that null as it is. Empty strings inside the array
     * are skipped, so ["", "u"] gives ["u"], and an array of only empty strings gives an empty
     * list.
     */
    private static List<String> optUrlList(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        if (!json.has(key)) {
            return null;
        }
        JSONArray array = json.optJSONArray(key);
        if (array == null || array.length() <= 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String url = array.optString(i, "");
            if (!TextUtils.isEmpty(url)) {
                list.add(url);
            }
        }
        return list;
    }

    @Override
    public final List<AdInfo> loadAds(Context context, DspConfig2 dspConfig) {
        // Without a config nothing is built and null is returned.
        if (dspConfig == null) {
            DspLog.error("DSP", "<DSP拉取>根据科大讯飞响应广告对象生成ZZAdEntity对象失败, Dsp配置信息对象[" + dspConfig + "]为空.");
            return null;
        }

        // html包装数据
        HtmlAdInfo htmlAd = this.htmlAd;
        // The HTML form yields exactly one entity. Its description carries the HTML markup and its
        // text and image fields are blank. Empty markup aborts with null.
        if (htmlAd != null) {
            if (htmlAd != null && dspConfig != null) {
                String htmlContent = htmlAd.htmlContent;
                if (TextUtils.isEmpty(htmlContent)) {
                    DspLog.error("DSP", "<DSP拉取>根据科大讯飞响应的Html格式数据生成ZZAdEntity类型失败, Html代码为空.");
                    return null;
                }
                List<AdInfo> adEntities = new ArrayList<>();
                AdInfo adEntity = new AdInfo();
                adEntity.adId = "";
                adEntity.actionType = mapActionType(htmlAd.adType);
                adEntity.title = "";
                adEntity.content = "";
                adEntity.imgUrl = "";
                adEntity.materialType = -1;
                adEntity.creativeType = -1;
                adEntity.logoUrl = "";
                adEntity.packageName = htmlAd.packageName;
                adEntity.sequence = -1;
                adEntity.description = htmlContent;
                adEntity.viewType = AdDataParser.resolveAdType(-1, adEntity, dspConfig);
                adEntity.dspConfig = dspConfig;
                // Impression URLs go through setEventUrlMap, while the other tracking lists are
                // assigned by reference, so later in-place rewriting also changes the parser's
                // lists.
                adEntity.setEventUrlMap(htmlAd.imprUrl);
                adEntity.eventClickUrls = htmlAd.clickUrl;
                adEntity.eventOpenUrls = null;
                adEntity.eventStartDownloadUrls = htmlAd.instDownStartUrl;
                adEntity.eventCompleteDownloadUrls = htmlAd.instDownSuccUrl;
                adEntity.eventInstallUrls = htmlAd.instInstallSuccUrl;
                adEntity.eventActiveUrls = null;
                adEntities.add(adEntity);
                return adEntities;
            }
            DspLog.error("DSP", "<DSP拉取>根据科大讯飞响应的Html格式数据生成ZZAdEntity类型失败, KDXFHtmlEntity["
                    + htmlAd + "]或DspConfigInfoEntity[" + dspConfig + "]为空.");
            return null;
        }

        // meta数据
        MetaAdResponse metaAd = this.metaAd;
        // With no HTML form, a meta form is converted by MetaAdResponse.toAdEntities, which can
        // itself return null. With neither form, the result is null.
        if (metaAd != null) {
            return MetaAdResponse.toAdEntities(metaAd, dspConfig);
        }

        return null;
    }

    /**
     * download gives 3, and redirect or brand gives 2. Anything else, including null, gives 0,
     * because equals is called on the literals.
     */
    public static int mapActionType(String adType) {
        if ("download".equals(adType)) {
            return 3;
        } else if ("redirect".equals(adType) || "brand".equals(adType)) {
            return 2;
        } else {
            return 0;
        }
    }

}
