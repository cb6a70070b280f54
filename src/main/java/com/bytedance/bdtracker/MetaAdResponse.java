/*
 * Holds the batch part of a response in native-item form, as filled by DspResponseParser, and
 * converts it into AdInfo entities. toAdEntities copies each item's texts, image, size, package,
 * links and tracking URL lists onto a new entity and resolves its view type against the DSP
 * config.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class MetaAdResponse {

    /**
     * sessionId and batchCount come from sessionid and batch_cnt (default -1) and are not read
     * during conversion. items is null when the response had no usable batch_ma.
     */
    public String sessionId;
    public int batchCount;
    public List<MetaAdItem> items;

    public static List<AdInfo> toAdEntities(MetaAdResponse metaAd, DspConfig2 dspConfig) {
        // A null response or config, or no items, gives null rather than an empty list. Null items
        // are skipped, so the result can be shorter than items.
        if (metaAd == null || dspConfig == null) {
            DspLog.error(
                    "DSP",
                    "<DSP拉取>根据科大讯飞响应的Json格式数据生成ZZAdEntity类型失败, KDXFJsonEntity["
                            + metaAd
                            + "]或DspConfigInfoEntity["
                            + dspConfig
                            + "]为空.");
            return null;
        }

        // 广告实体
        List<MetaAdItem> adItems = metaAd.items;
        if (adItems == null || adItems.isEmpty()) {
            DspLog.error("DSP", "<DSP拉取>根据科大讯飞响应的Json格式数据生成ZZAdEntity类型失败, 广告信息列表为空.");
            return null;
        }

        // 解析数据
        List<AdInfo> adEntities = new ArrayList<>();
        for (MetaAdItem itemInfo : adItems) {
            if (itemInfo != null) {
                // 解析数据
                AdInfo adEntity = new AdInfo();
                // AD ID
                adEntity.adId = "";
                // 互动类型
                adEntity.actionType = DspResponseParser.mapActionType(itemInfo.adType);
                // 互动标题
                adEntity.title = itemInfo.title;
                // 副标题
                adEntity.content = itemInfo.subTitle;
                // 图片url
                adEntity.imgUrl = itemInfo.image;
                // 图片宽
                adEntity.materialType = itemInfo.width;
                // 图片高
                adEntity.creativeType = itemInfo.height;
                // icon Url
                TextUtils.isEmpty(itemInfo.icon);
                // The icon serves as the logo unless the resolved view type is 42, in which case
                // the right-side icon replaces it below.
                adEntity.logoUrl = itemInfo.icon;
                // PackageName
                adEntity.packageName = itemInfo.packageName;
                adEntity.sequence = -1;
                // 描述
                adEntity.description = "";
                // 落地页url
                adEntity.detailUrl = itemInfo.landingUrl;
                // DeepLink
                adEntity.deepLink = itemInfo.deepLink;
                // “立即下载”按钮的下载url
                adEntity.downloadUrl = adEntity.detailUrl;
                // “按钮点击文字”,
                adEntity.buttonText = itemInfo.clickText;
                // viewType must be resolved before the logo choice that follows, because that
                // choice depends on it. Note that downloadUrl above reuses the landing URL.
                adEntity.viewType = AdDataParser.resolveAdType(-1, adEntity, dspConfig);
                if (adEntity.viewType == 42) {
                    // 右侧icon图片地址
                    adEntity.logoUrl = itemInfo.rightIconUrl;
                }

                // 其他数据部分
                adEntity.dspConfig = dspConfig;
                // The tracking lists are assigned by reference, not copied, so a later in-place
                // URL rewrite also changes the item's lists. The open and active lists are left
                // null.
                adEntity.setEventUrlMap(itemInfo.imprUrl);
                adEntity.eventClickUrls = itemInfo.clickUrl;
                adEntity.eventOpenUrls = null;
                adEntity.eventStartDownloadUrls = itemInfo.instDownStartUrl;
                adEntity.eventCompleteDownloadUrls = itemInfo.instDownSuccUrl;
                adEntity.eventInstallUrls = itemInfo.instInstallSuccUrl;
                adEntity.eventActiveUrls = null;

                adEntities.add(adEntity);
            }
        }

        return adEntities;
    }

}
