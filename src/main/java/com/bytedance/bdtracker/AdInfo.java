/*
 * Holds one ad returned by a DSP: its display style, action type, links, tracking URL lists and
 * load state. The viewType code decides which style predicates are true. That in turn decides
 * which image preloadResources fetches, which label getButtonText picks and whether canClick
 * allows a click. Values tied to the DSP (id, type, slot, click flag) are read through dspConfig,
 * and each accessor falls back to an empty string, -1 or false when it is null. toJsonSimple and
 * fromJson share one set of keys, so that subset of fields survives a round trip. toJsonFull
 * writes links and click, open and start-download lists that fromJson does not read.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AdInfo implements Serializable {
    public String adId;
    public String content;
    public String title;
    public String description;
    public String imgUrl;
    public String logoUrl;
    public String packageName;
    public int viewType;
    public int actionType;
    public String appName;
    public String appDescription;
    public String deepLink;
    public String buttonText;
    public String detailUrl;
    public String downloadUrl;
    public boolean clickable;
    public DspConfig2 dspConfig;
    public List<String> eventStartDownloadUrls;
    public List<String> eventCompleteDownloadUrls;
    public List<String> eventDownloadFailUrls;
    public List<String> eventStartInstallUrls;
    public List<String> eventInstallUrls;
    public List<String> eventActiveUrls;
    public List<String> eventStartUrls;
    public List<String> eventShowUrls;
    public List<String> eventClickUrls;
    public List<String> eventOpenUrls;
    public List<String> eventPauseUrls;
    public List<String> eventResumeUrls;
    public List<String> eventPlayUrls;
    public boolean loaded = false;
    public boolean shown = false;
    public String subDspId;
    public String subDspAppId;
    /**
     * Stays 0 until preloadResources sets it. The field is package-private, so only code in this
     * package can read it.
     */
    int loadStatus = 0; // 2-加载成功, 3-加载失败
    /**
     * Checked before each pass of the preloadResources loop. Once it is true, no further download
     * attempt starts, and any URL still pending leaves the ad at loadStatus 3.
     */
    public boolean cancelled = false;
    public int areaLeft;
    public int areaTop;
    public int areaWidth;
    public int areaHeight;
    public int areaRadius;
    public String areaTag;
    public String areaLabel;
    /**
     * Filled only by setEventUrlMap, which stores the list under key 0.
     */
    public Map<Long, List<String>> eventUrlMap;
    public long groupId;
    public int groupType;
    public String requestedWith;
    public int sequence;
    public int creativeType;
    public int materialType;
    public long createdTime;
    /** the click's coordinates (DX_R, DY_R, UX_R, UY_R, ...) for the click-monitor macros */
    public Map<String, Integer> clickCoords;
    /** the creative's declared size (HTML ads are laid out at it) */
    public int width;
    public int height;
    public int versionCode;
    /** the partner's app key (Baidu's download list asks with it) */
    public String appKey;
    /** monitor URLs reported when the install fails */
    public List<String> eventOtherUrls;
    /** set once the DOWN node has been reported */
    public boolean clicked = false;
    public String extraInfo;
    public String cacheKey;
    private boolean fetched = false;

    /**
     * A null or empty list leaves any existing map as it was. Otherwise the map is replaced by a
     * fresh one holding only key 0, so earlier keys are dropped. The list itself is stored, not
     * copied.
     */
    public final void setEventUrlMap(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Map<Long, List<String>> map = new HashMap<>();
        map.put(0L, urls);
        eventUrlMap = map;
    }

    /**
     * actionType 0 never allows a click. Detail (4, 24), open (44) and half-screen (64) styles
     * need a detail link, or a download link when actionType is 3 or 4. For example, viewType 44
     * with actionType 3, an empty detailUrl and a non-empty downloadUrl gives true. Every other
     * style is clickable when it is the download style 42 or when the DSP's image-click flag is
     * off or has no config.
     */
    public final boolean canClick() {
        if (actionType == 0) {
            return false;
        }
        if (isAppDetailType() || isOpenType() || isHalfScreenType()) { // 应用详情样式广告, 任意一个链接不为空均可
            return !TextUtils.isEmpty(detailUrl) || ((actionType == 3 || actionType == 4) && !TextUtils.isEmpty(downloadUrl));
        }
        return isDownloadType() || !isDspEnabled(); // 下载类型广告可点击
    }

    /**
     * Returns headers only for a clickable ad from the DSP that AigaoDspRequest.isAigaoDsp
     * matches; any other ad gets null. A failure while reading the user agent is logged, and the
     * headers collected so far are still returned.
     */
    public final Map<String, String> getHeaders() {
        if (!AigaoDspRequest.isAigaoDsp(getDspId()) || !clickable) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(requestedWith)) {
                headers.put("X-Requested-With", requestedWith);
            }
            headers.put("User-Agent", DspUtils.getUserAgent(DspAdManager.getInstance().getContext()));
        } catch (Throwable t) {
            DspLog.logStackTrace(t);
        }
        return headers;
    }

    /**
     * Both stay 0 until setRatio runs; the getters turn any non-positive value into 1.0.
     */
    private float widthRatio, heightRatio;

    /**
     * The width ratio is image width over icon width, so 720 over 360 gives 2.0. A non-positive
     * width on either side sets it to 1.0 and leaves heightRatio at its earlier value. The height
     * ratio is worked out the same way, and only on the path where both widths are valid.
     */
    public final void setRatio(int imgWidth, int imgHeight, int iconWidth, int iconHeight) {
        if (imgWidth <= 0 || iconWidth <= 0) {
            widthRatio = 1.0F;
        } else {
            widthRatio = (float) imgWidth / iconWidth;
            if (imgHeight <= 0 || iconHeight <= 0) {
                heightRatio = 1.0F;
            } else {
                heightRatio = (float) imgHeight / iconHeight;
            }
        }
    }

    public final float getWidthRatio() {
        return widthRatio > 0 ? widthRatio : 1.0F;
    }

    public final float getHeightRatio() {
        return heightRatio > 0 ? heightRatio : 1.0F;
    }

    public final void setPosition(int left, int top, int areaWidth, int areaHeight, int radius, String areaTag, String areaLabel) {
        this.areaLeft = left;
        this.areaTop = top;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        this.areaRadius = radius;
        this.areaTag = areaTag;
        this.areaLabel = areaLabel;
    }

    /**
     * An explicit buttonText wins. For actionType 3 or 4 the download label is used; it has a line
     * break in it for styles other than 42, 41 and 44. Every other action type gets the detail
     * label.
     */
    public final String getButtonText() {
        if (!TextUtils.isEmpty(buttonText)) {
            return buttonText;
        }
        if (actionType == 3 || actionType == 4) {
            if (isDownloadType() || isInstallType() || isOpenType()) {
                return "立即下载";
            } else {
                return "立即\n下载";
            }
        }
        return "查看详情";
    }

    /**
     * Style codes overlap between predicates: 3 is both image and video, 2 is image and deep link,
     * 1 is image and banner. Which branch applies therefore depends on the order in which a caller
     * checks them.
     */
    public final boolean isImageType() {
        return viewType == 1 || viewType == 2 || viewType == 3 || viewType == 4;
    }

    public final boolean isVideoType() {
        return viewType == 3 || viewType == 23 || viewType == 43 || viewType == 63;
    }

    public final boolean isDeepLinkType() {
        return viewType == 2 || viewType == 22;
    }

    public final boolean isBannerType() {
        return viewType == 1 || viewType == 21;
    }

    public final boolean isAppDetailType() {
        return viewType == 4 || viewType == 24;
    }

    public final boolean isDownloadType() {
        return viewType == 42;
    }

    public final boolean isInstallType() {
        return viewType == 41;
    }

    public final boolean isOpenType() {
        return viewType == 44;
    }

    public final boolean isSplashType() {
        return viewType == 61;
    }

    public final boolean isSplashVideoType() {
        return viewType == 62;
    }

    /**
     * Adjusts the ad of a DSP that DspIdUtils.needsAdjust names before its label is drawn; no DSP
     * is named, so nothing is changed.
     */
    static void adjust(AdInfo adInfo) {
    }

    /** Banner slot styles 21-24. */
    public final boolean isBannerAd() {
        return viewType >= 21 && viewType <= 24;
    }

    /** Info-flow styles 1-4 (shown in the banner layer): image, image and text, text, HTML. */
    public final boolean isBannerImageAd() {
        return viewType == 1;
    }

    public final boolean isBannerMixedAd() {
        return viewType == 2;
    }

    public final boolean isBannerTextAd() {
        return viewType == 3 || viewType == 4;
    }

    /** Interstitial styles 41-44: image, image and text, text, HTML. */
    public final boolean isInterstitialAd() {
        return viewType >= 41 && viewType <= 44;
    }

    public final boolean isInterstitialImageAd() {
        return viewType == 41;
    }

    public final boolean isInterstitialTextAd() {
        return viewType == 43;
    }

    /** Info-flow ads (DSP type 4) keep a margin at each side. */
    public final boolean hasSideMargin() {
        return getDspType() == 4;
    }

    public final boolean isHalfScreenType() {
        return viewType == 64;
    }

    /**
     * 同步预加载
     */
    public final void preloadResources(Context context, long loadDelay, long loadTimeout) {
        // Timeouts below one second are raised to 1000 ms, so the retry loop gets at least a
        // second.
        loadTimeout = loadTimeout < 1000 ? 1000 : loadTimeout;
        List<String> urlList = new ArrayList<>();
        // Banner (1, 21), install (41) and splash (61) styles need the large image. A missing link
        // fails the ad at once with loadStatus 3, without any delay or download.
        if (isBannerType() || isInstallType() || isSplashType()) {
            if (!TextUtils.isEmpty(imgUrl)) {
                urlList.add(imgUrl);
            } else {
                loadStatus = 3;
                DspLog.logMessage("<DSP图片>下载图片资源失败, DspId[" + getDspId() + "], 广告位ID[" + getAdSpaceId() + "], 无大图链接.");
                return;
            }
        } else if (isDeepLinkType() || isDownloadType() || isSplashVideoType()) {
            if (!TextUtils.isEmpty(logoUrl)) {
                urlList.add(logoUrl);
            } else {
                loadStatus = 3;
                DspLog.logMessage("<DSP图片>下载图片资源失败, DspId[" + getDspId() + "], 广告位ID[" + getAdSpaceId() + "], 无Icon图链接.");
                return;
            }
        }
        // Styles in neither group have nothing to fetch, so they count as loaded at once and skip
        // the delay.
        if (urlList.isEmpty()) {
            loadStatus = 2;
            return;
        } else if (loadDelay > 0) {
            try {
                Thread.sleep(loadDelay);
            } catch (Exception e) {
                DspLog.logStackTrace(e);
            }
        }
        try {
            long curTime = System.currentTimeMillis();
            // The head URL is retried until it loads, the ad is cancelled or the timeout runs out.
            // When loads fail quickly, a 1000 ms timeout allows about two attempts 500 ms apart
            // before loadStatus becomes 3. A loaded bitmap is recycled at once and not kept on the
            // ad.
            while (!urlList.isEmpty() && !cancelled && ((System.currentTimeMillis() - curTime) < loadTimeout)) {
                String url = urlList.get(0);
                if (!TextUtils.isEmpty(url)) {
                    Bitmap bitmap = BitmapLoader2.loadBitmap(context, url, BitmapLoader2.buildCachePath(context, url));
                    if (bitmap != null) {
                        urlList.remove(0);
                        bitmap.recycle();
                    } else {
                        DspLog.logMessage("<DSP图片>下载Dsp[" + getDspId() + "]对应图片资源失败, 链接::->" + url);
                    }
                } else {
                    // An empty entry is dropped without the pause.
                    urlList.remove(0);
                    continue;
                }
                // The list holds at most one URL. After a success it is empty, so the pause only
                // follows a failed attempt.
                if (!urlList.isEmpty()) {
                    try {
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        DspLog.logStackTrace(e);
                    }
                }
            }
            if (urlList.isEmpty()) {
                loadStatus = 2;
            } else {
                loadStatus = 3;
            }
        } catch (Throwable t) {
            DspLog.logError("<DSP图片>加载广告资源图片异常, 丢弃该广告, DspId[" + getDspId() + "].", t);
            loadStatus = 3;
        }
    }

    @Override
    public final String toString() {
        // The last flag printed is the DSP's image-click setting, not the result of canClick.
        return "DspId[" + getDspId() + "], 广告位Id[" + getAdSpaceId() + "], 广告Id[" + adId + "], 展示样式[" + viewType + "], 动作类型[" + actionType + "], 标题[" + title + "], 内容[" + content + "], 广告区域是否可点击[" + isDspEnabled()
                + "]=======GroupType[" + groupType + "], GroupId[" + groupId + "]";
    }

    /**
     * Accepts null, so callers can clear any event list without checking it first.
     */
    public static void clearList(List<String> list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Returns null for a null ad. If a put fails, the error is logged and the partly filled object
     * is still returned.
     */
    public static JSONObject toJsonFull(AdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adInfo.adId);
            json.put("viewType", adInfo.viewType);
            json.put("actionType", adInfo.actionType);
            json.put("imgUrl", adInfo.imgUrl);
            json.put("logoUrl", adInfo.logoUrl);
            json.put("packageName", adInfo.packageName);
            json.put("detailUrl", adInfo.detailUrl);
            json.put("deepLink", adInfo.deepLink);
            json.put("downloadUrl", adInfo.downloadUrl);
            json.put("eventClickUrls", StringUtils.toJsonArray(adInfo.eventClickUrls)); // 点击回执
            json.put("eventOpenUrls", StringUtils.toJsonArray(adInfo.eventOpenUrls)); // 打开回调
            json.put("eventStartDownloadUrls", StringUtils.toJsonArray(adInfo.eventStartDownloadUrls)); // 开始下载回执
            json.put("eventCompleteDownloadUrls", StringUtils.toJsonArray(adInfo.eventCompleteDownloadUrls)); // 下载完成回执
            json.put("eventDownloadFailUrls", StringUtils.toJsonArray(adInfo.eventDownloadFailUrls)); // 下载失败回执
            json.put("eventStartInstallUrls", StringUtils.toJsonArray(adInfo.eventStartInstallUrls)); // 开始安装回执
            json.put("eventInstallUrls", StringUtils.toJsonArray(adInfo.eventInstallUrls)); // 安装完成回执
            json.put("eventActiveUrls", StringUtils.toJsonArray(adInfo.eventActiveUrls)); // 激活回执
        } catch (Exception e) {
            DspLog.logStackTrace(e);
        }
        return json;
    }

    /**
     * The DSP fields are flattened into the same object and left out when dspConfig is null;
     * fromJson then gives them defaults. The key adSoltId is the one fromJson reads back.
     */
    public static JSONObject toJsonSimple(AdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adInfo.adId);
            json.put("viewType", adInfo.viewType);
            json.put("actionType", adInfo.actionType);
            json.put("title", adInfo.title);
            json.put("packageName", adInfo.packageName);
            json.put("eventCompleteDownloadUrls", StringUtils.toJsonArray(adInfo.eventCompleteDownloadUrls)); // 下载完成回执
            json.put("eventDownloadFailUrls", StringUtils.toJsonArray(adInfo.eventDownloadFailUrls)); // 下载失败回执
            json.put("eventStartInstallUrls", StringUtils.toJsonArray(adInfo.eventStartInstallUrls)); // 开始安装回执
            json.put("eventInstallUrls", StringUtils.toJsonArray(adInfo.eventInstallUrls)); // 安装完成回执
            json.put("eventActiveUrls", StringUtils.toJsonArray(adInfo.eventActiveUrls)); // 激活回执
            if (adInfo.dspConfig != null) {
                DspConfig2 config = adInfo.dspConfig;
                json.put("configId", config.configId);
                json.put("dspId", config.dspId);
                json.put("dspType", config.type);
                json.put("adSoltId", config.adSlotId);
                json.put("autoStartRate", config.autoStartRate);
                json.put("autoStart", config.autoStart);
            }
            json.put("subDspId", adInfo.subDspId);
            json.put("subDspAppId", adInfo.subDspAppId);
            json.put("groupType", adInfo.groupType);
            json.put("groupId", adInfo.groupId);
        } catch (Exception e) {
            DspLog.logStackTrace(e);
        }
        return json;
    }

    /**
     * json must be non-null, because optInt is called on it directly. A new DspConfig2 is always
     * attached, so accessors on the result never hit the null-config fallbacks. Absent keys become
     * empty strings, 0 or false. Fields that toJsonSimple does not write, such as image links,
     * stay null.
     */
    public static AdInfo fromJson(JSONObject json) {
        AdInfo adInfo = new AdInfo();
        adInfo.adId = JsonUtils2.optTrimmedString(json, "adId", "");
        adInfo.viewType = json.optInt("viewType", 0);
        adInfo.actionType = json.optInt("actionType", 0);
        adInfo.title = JsonUtils2.optTrimmedString(json, "title", "");
        adInfo.packageName = JsonUtils2.optTrimmedString(json, "packageName", "");
        adInfo.eventCompleteDownloadUrls = StringUtils.toStringList(json.optJSONArray("eventCompleteDownloadUrls")); // 下载完成回执
        adInfo.eventDownloadFailUrls = StringUtils.toStringList(json.optJSONArray("eventDownloadFailUrls")); // 下载失败回执
        adInfo.eventStartInstallUrls = StringUtils.toStringList(json.optJSONArray("eventStartInstallUrls")); // 开始安装回执
        adInfo.eventInstallUrls = StringUtils.toStringList(json.optJSONArray("eventInstallUrls")); // 安装完成回执
        adInfo.eventActiveUrls = StringUtils.toStringList(json.optJSONArray("eventActiveUrls")); // 激活回执
        DspConfig2 config = new DspConfig2();
        config.configId = JsonUtils2.optTrimmedString(json, "configId", "");
        config.dspId = JsonUtils2.optTrimmedString(json, "dspId", "");
        config.type = json.optInt("dspType", 0);
        config.adSlotId = JsonUtils2.optTrimmedString(json, "adSoltId", "");
        config.autoStartRate = json.optInt("autoStartRate", 0);
        config.autoStart = json.optBoolean("autoStart", false);
        adInfo.dspConfig = config;
        adInfo.subDspId = JsonUtils2.optTrimmedString(json, "subDspId", "");
        adInfo.subDspAppId = JsonUtils2.optTrimmedString(json, "subDspAppId", "");
        adInfo.groupType = json.optInt("groupType", 0);
        // groupId is written and read as a long, so the full value survives the round trip.
        adInfo.groupId = json.optLong("groupId", 0L);
        return adInfo;
    }

    /**
     * Returns an empty string when no config is attached.
     */
    public final String getDspId() {
        return dspConfig != null ? dspConfig.dspId : "";
    }

    /**
     * -1 marks a missing config. A config restored by fromJson without a dspType key reads as 0
     * instead.
     */
    public final int getDspType() {
        return dspConfig != null ? dspConfig.type : -1;
    }

    public final String getDspSign() {
        return dspConfig != null ? dspConfig.appId : "";
    }

    private String getAdSpaceId() {
        return dspConfig != null ? dspConfig.adSlotId : "";
    }

    /**
     * False when no config is attached, and canClick treats that as clickable.
     */
    public final boolean isDspEnabled() {
        return dspConfig != null && dspConfig.imgClickable;
    }

    public final String getConfigId() {
        return dspConfig != null ? dspConfig.configId : "";
    }

}
