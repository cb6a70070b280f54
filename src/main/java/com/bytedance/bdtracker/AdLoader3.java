/*
 * Drives one ad request for a network and reports the results to a DspAdManager.AdLoadCallback.
 * load stores the time window, config and listener in fields, then on a ThreadManager task reads
 * "req_url" from the config's extras and passes it to the subclass hook onLoadError. The HTTP
 * callback turns the response into a JSONObject and runs the subclass parser's parseResponse and
 * then loadAds. It reports the first ad through onAdLoaded and then preloads that ad's resources.
 * Statistics nodes PDOWM, PDOWMS and PDOWMF are recorded along the way, and the listener is told
 * onResourceLoaded or onError.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class AdLoader3 {
    protected static int ERROR_INVALID_PARAMS = 10001;
    protected static int ERROR_EMPTY_RESPONSE = 10002;
    protected static int ERROR_PARSE = 10003;
    protected static int ERROR_REQUEST_FAILED = 10004;
    public static int ERROR_REQUEST_EXCEPTION = 10005;
    /**
     * Set only by load and checked for null before every callback, so a loader without a listener
     * still logs and records statistics.
     */
    private DspAdManager.AdLoadCallback loadListener;
    /**
     * Holds the config from the latest load; the request callback and the parser read it.
     */
    protected DspConfig2 dspConfig;
    /**
     * Shared by every request on this loader, and it reads the fields load last wrote. A second
     * load before the first response arrives replaces the listener, config and time window used
     * for both.
     */
    protected HttpHelper.Callback requestCallback = new HttpHelper.Callback() {
        @Override
        public void onSuccess(Object res) {
            List<AdInfo> adInfos;
            try {
                // A fresh parser is made per response, and parseResponse must run before loadAds.
                AdDataParser parser = createAdDataParser();
                // The response object is first rendered to a JSON string, so any response type
                // StringUtils can serialise works. Text that is not valid JSON throws into the
                // catch below.
                JSONObject resultJSON = new JSONObject(StringUtils.toJsonString(res));
                parser.parseResponse(resultJSON);

                adInfos = parser.loadAds(getContext(), dspConfig);
                // Only the first ad is used; if loadAds returns three ads, the other two are
                // ignored. An empty or null list ends with onError.
                AdInfo entity = (adInfos == null || adInfos.isEmpty()) ? null : adInfos.get(0);
                if (entity == null) {
                    DspLog.error("DSP",
                            "<DSP拉取>" + getDspName() + "广告响应的广告信息为空, 根据响应的数据生成ZZAdEntity对象为空, 响应信息::->"
                                    + StringUtils.toJsonString(res));
                    if (loadListener != null) {
                        loadListener.onError();
                    }
                    return;
                } else {
                    DspLog.info("DSP",
                            "<DSP拉取>" + getDspName()
                                    + "[" + (dspConfig != null ? dspConfig.dspId : "null") + "]响应广告数据::->"
                                    + StringUtils.toJsonString(res));
                }
                if (loadListener != null) {
                    loadListener.onAdLoaded(entity);
                }
            } catch (Throwable exception) {
                DspLog.logError(
                        "<DSP拉取>" + getDspName() + "[" + (dspConfig != null ? dspConfig.dspId : "null") + "]" +
                                "广告响应的广告信息处理异常, 响应信息::->"
                        + StringUtils.toJsonString(res),
                        exception);
                if (loadListener != null) {
                    loadListener.onError();
                }
                return;
            }

            // Not empty at this point, because the empty case returned above.
            AdInfo adInfo = adInfos.get(0);
            // A cancelled ad gets no preload, no statistics and no further callbacks.
            if (!adInfo.cancelled) {
                getContext();
                if (adInfo == null) {
                    DspLog.error("DSP_STATISTICS",
                            "<DSP统计>添加统计节点[PDOWM, 广告图片下载]失败, 广告信息对象为空.");
                } else {
                    DspLog.info("DSP_STATISTICS",
                            "<DSP统计>添加统计节点[PDOWM, 广告图片下载], 广告信息::->"
                                    + DspStatistics.describeAd(adInfo));
                    DspStatistics.report("PDOWM", adInfo);
                }
                // Preloads the ad's resources with the start and end times that load stored; the
                // outcome is read from loadStatus afterwards.
                adInfo.preloadResources(getContext(), requestStartTime, requestEndTime);
                // A loadStatus of 2 counts as a successful download; any other value goes to the
                // failure or abandon branches.
                if (adInfo.loadStatus == 2) {
                    getContext();
                    if (adInfo == null) {
                        DspLog.error("DSP_STATISTICS",
                                "<DSP统计>添加统计节点[PDOWMS, 广告图片下载成功]失败, 广告信息对象为空.");
                    } else {
                        DspLog.info("DSP_STATISTICS",
                                "<DSP统计>添加统计节点[PDOWMS, 广告图片下载成功], 广告信息::->"
                                        + DspStatistics.describeAd(adInfo));
                        DspStatistics.report("PDOWMS", adInfo);
                    }
                    // Cancellation is checked again after preloading. A download that succeeds for
                    // an ad cancelled by then is recorded as PDOWMS, but the listener is not told.
                    if (!adInfo.cancelled) {
                        if (loadListener != null) {
                            loadListener.onResourceLoaded(adInfo);
                        }
                    }
                } else if (!adInfo.cancelled) {
                    DspLog.error("DSP",
                            "<DSP展示>加载" + getDspName() + "广告图片资源失败, 丢弃该广告.");
                    getContext();
                    if (adInfo == null) {
                        DspLog.error("DSP_STATISTICS",
                                "<DSP统计>添加统计节点[PDOWMF, 广告图片下载失败]失败, 广告信息对象为空.");
                        return;
                    }
                    DspLog.info("DSP_STATISTICS",
                            "<DSP统计>添加统计节点[PDOWMF, 广告图片下载失败], 广告信息::->"
                                    + DspStatistics.describeAd(adInfo));
                    // A failed preload of an ad that is still active is recorded as PDOWMF only;
                    // the listener gets neither onResourceLoaded nor onError.
                    DspStatistics.report("PDOWMF", adInfo);
                } else {
                    DspLog.error("DSP",
                            "<DSP展示>加载" + getDspName() + "广告图片资源终止, 丢弃该广告.");
                    getContext();
                    // An ad cancelled by the time a failed preload ends is reported as abandoned
                    // rather than as a download failure.
                    DspStatistics.reportAban(adInfo, null);
                }
            }
        }

        @Override
        public void onEmpty(Object response) {
            // An empty response and a transport failure each end with a log line and onError.
            DspLog.logMessage(
                    "<DSP拉取>请求"
                            + getDspName()
                            + "广告数据失败::->"
                            + StringUtils.toJsonString(response));
            if (loadListener != null) {
                loadListener.onError();
            }
        }

        @Override
        public void onFailure(String error) {
            DspLog.logMessage(
                    "<DSP拉取>请求"
                            + getDspName()
                            + "广告数据异常::->"
                            + error);
            if (loadListener != null) {
                loadListener.onError();
            }
        }
    };
    /**
     * Copied from load's arguments and passed unchanged to preloadResources.
     */
    private long requestStartTime;
    private long requestEndTime;

    /**
     * Final, so subclasses customise only through the abstract hooks. If the Context or the config
     * is null it only logs and returns, and the listener is never called.
     */
    public final void load(long startTime, long endTime, DspConfig2 dspConfigInfoEntity, DspAdManager.AdLoadCallback loadListener) {
        if (getContext() == null || dspConfigInfoEntity == null) {
            DspLog.logMessage(
                    "<DSP拉取>请求"
                            + getDspName()
                            + "广告数据失败, 请求接口参数Context["
                            + getContext()
                            + "]或dspConfigInfoEntity["
                            + dspConfigInfoEntity
                            + "]或ILoadAdvertDataListener[ "
                            + loadListener
                            + "]为null.");
            return;
        }
        // These writes happen on the calling thread before the task is queued, so the task and the
        // response callback see this request's values.
        this.requestStartTime = startTime;
        this.requestEndTime = endTime;
        this.dspConfig = dspConfigInfoEntity;
        this.loadListener = loadListener;
        // The URL lookup and the onLoadError call run on a ThreadManager thread, not on the
        // caller's thread.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String url = "";
                // The URL stays empty unless both extInfo and its values map exist; the subclass
                // receives whatever "req_url" holds.
                if (dspConfig.extInfo != null) {
                    ExtInfo ext = dspConfig.extInfo;
                    if (ext.values != null) {
                        url = ext.values.get("req_url");
                    }
                }
                onLoadError(url);
            }
        });
    }

    protected abstract void onLoadError(String url);

    protected abstract AdDataParser createAdDataParser();

    /**
     * Reads the context from the DspAdManager singleton on every call, so it reflects whatever
     * that manager currently holds.
     */
    protected static Context getContext() {
        return DspAdManager.getInstance().getContext();
    }

    protected abstract String getDspName();

    /**
     * Identity hooks: by default, URLs, URL lists and time-keyed URL maps come back unchanged for
     * a given ad.
     */
    public String processUrl(AdInfo adItem, String url) {
        return url;
    }

    public List<String> processUrls(AdInfo adItem, List<String> urls) {
        return urls;
    }

    public Map<Long, List<String>> processUrlMap(AdInfo adItem, Map<Long, List<String>> urlMap) {
        return urlMap;
    }

    /**
     * Empty by default.
     */
    public void onAdReady(AdInfo adInfo) {

    }
}
