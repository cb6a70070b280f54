/*
 * Turns a 360 DSP JSON response into AdInfo objects. parseResponse must run first: it stores the
 * bid string and turns each ads entry into a ReportBatch whose creatives come from
 * CreativeItem.parseList. loadAds then walks every batch and creative, passing each one to
 * toAdEntity. toAdEntity derives the action and view types and copies image, text, link and
 * event-track URLs into the AdInfo.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 360 DSP广告响应对象.
 */
public final class Dsp360Response extends AdDataParser {

    private String bid;
    /**
     * Keeps its previous value when the response has no ads key, and becomes null when that value
     * is missing, not an array, or empty.
     */
    private List<ReportBatch> ads;

    @Override
    public final void parseResponse(JSONObject resp) {
        bid = JsonUtils2.optTrimmedString(resp, "bid", "");
        // Entries that are not objects are skipped; a batch without a creative key keeps items
        // null and is passed over later in loadAds.
        if (resp.has("ads")) {
            JSONArray array = resp.optJSONArray("ads");
            List<ReportBatch> list = null;
            if (array != null && array.length() > 0) {
                list = new ArrayList<ReportBatch>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    ReportBatch batch = new ReportBatch();
                    batch.adspaceId = JsonUtils2.optTrimmedString(obj, "adspace_id", "");
                    if (obj.has("creative")) batch.items = CreativeItem.parseList(obj.optJSONArray("creative"));
                    list.add(batch);
                }
            }
            ads = list;
        }
    }

    @Override
    public final List<AdInfo> loadAds(Context context, DspConfig2 dspConfig) {
        if (dspConfig == null) {
            DspLog.error("DSP", "<DSP拉取>根据360响应广告对象生成ZZAdEntity对象失败, Dsp配置信息对象[" + dspConfig + "]为空.");
            return null;
        }
        // Null means a missing config or no batches; an empty list means batches existed but no
        // creative produced an AdInfo.
        if (ads == null || ads.isEmpty()) {
            DspLog.error("DSP", "<DSP拉取>根据360响应广告对象生成ZZAdEntity对象失败, 360响应广告列表为空.");
            return null;
        }

        List<AdInfo> validAds = new ArrayList<AdInfo>();

        for (ReportBatch ad : ads) {
            List<CreativeItem> items = ad != null ? ad.items : null;

            if (items == null || items.isEmpty()) continue;

            for (CreativeItem item : items) {
                AdInfo ret = toAdEntity(item, dspConfig);
                if (ret != null) validAds.add(ret);
            }
        }

        return validAds;
    }

    private static AdInfo toAdEntity(CreativeItem item, DspConfig2 dspConfig) {
        if (item == null || dspConfig == null) return null;

        ReportEnvelope adm = item.adm;
        NativeAd ad = adm != null ? adm.payload : null;
        ImageMaterial img = ad != null ? ad.image : null;
        InteractionObject inter = item.interactionObject;

        AdInfo ret = new AdInfo();

        ret.adId = String.valueOf(item.bannerId);

        // Action codes: NO_INTERACTION gives 0; BROWSE gives 2 for OUTER or ALL and 1 for INNER;
        // DOWNLOAD gives 3. Any other interaction type or open type leaves 0.
        int action = 0;
        String lstr;

        lstr = StringUtils.toStringSafe(item.interactionType);
        if ("NO_INTERACTION".equals(lstr)) {
            action = 0;
        } else if ("BROWSE".equals(lstr)) {
            lstr = StringUtils.toStringSafe(item.openType);
            if ("OUTER".equals(lstr)) action = 2;
            else if ("INNER".equals(lstr)) action = 1;
            else if ("ALL".equals(lstr)) action = 2;
        } else if ("DOWNLOAD".equals(lstr)) {
            action = 3;
        }
        ret.actionType = action;

        ret.title = ad != null && ad.title != null ? ad.title.text : null;
        ret.description = ad != null ? ad.desc : null;

        ret.imgUrl = img != null ? img.url : null;
        ret.width = img != null ? img.width : 0;
        ret.height = img != null ? img.height : 0;
        ret.logoUrl = ad != null ? ad.logo : null;

        ret.packageName = item.packageName;
        ret.versionCode = item.versionCode;

        ret.detailUrl = inter != null ? inter.url : null;
        ret.deepLink = inter != null ? inter.deepLink : null;
        // The download URL reuses the interaction URL, so both are null when there is no
        // interaction object.
        ret.downloadUrl = ret.detailUrl;

        // 广告类型
        int adType = -1;
        lstr = item.admType;
        if (!TextUtils.isEmpty(lstr)) {
            if ("0".equals(lstr)) adType = 20;
            else if ("1".equals(lstr)) adType = 30;
            else if ("3".equals(lstr)) adType = 40;
        }
        ret.viewType = resolveAdType(adType, ret, dspConfig);

        ret.dspConfig = dspConfig;

        // 事件回调
        List<EventTrack> eventTracks = item.eventTracks;
        // Each known event type assigns its URL list directly, so a later track of the same type
        // replaces an earlier one. Unknown types and null tracks are ignored, and SHOW goes
        // through setEventUrlMap rather than a plain field.
        if (eventTracks != null && !eventTracks.isEmpty()) {
            for (EventTrack track : eventTracks) {
                if (track == null) continue;
                lstr = StringUtils.toStringSafe(track.eventType);
                if ("SHOW".equals(lstr)) ret.setEventUrlMap(track.notifyUrls);
                else if ("CLICK".equals(lstr)) ret.eventClickUrls = track.notifyUrls;
                else if ("OPEN".equals(lstr)) ret.eventOpenUrls = track.notifyUrls;
                else if ("BEGIN_DOWNLOAD".equals(lstr)) ret.eventStartDownloadUrls = track.notifyUrls;
                else if ("DOWNLOAD".equals(lstr)) ret.eventCompleteDownloadUrls = track.notifyUrls;
                else if ("INSTALL".equals(lstr)) ret.eventInstallUrls = track.notifyUrls;
                else if ("ACTIVE".equals(lstr)) ret.eventActiveUrls = track.notifyUrls;
            }
        }

        return ret;
    }

}
