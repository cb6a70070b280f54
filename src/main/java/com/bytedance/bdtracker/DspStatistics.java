/*
 * Records ad lifecycle events such as abandon, jump, download, install, open-app and
 * second-request failure in two ways: it saves a statistics node through StatisticsDao under a
 * short code, and it fires monitor URLs over HTTP. Most report methods check for null and log the
 * ad. They then stamp createdTime and let the DSP-specific loader from DspAdManager rewrite the
 * ad's URL list through processUrls. Next they pass the list to reportUrls, and finally save the
 * node. reportUrls wraps the list under delay 0 for reportDelayedUrls, which sleeps on the
 * caller's thread for each positive delay and then submits one ThreadManager task per URL.
 * describeAd and describeTouchPoints only build log text.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state here beyond the DAO, the
 * loaders and the thread pool they reach.
 */
public final class DspStatistics
{
    /**
     * 上报广告放弃
     * @param adInfo 广告
     * @param dspConfig dsp配置
     */
    public static void reportAban(AdInfo adInfo, DspConfig2 dspConfig)
    {
        // The event is dropped only when both arguments are null.
        if (adInfo == null && dspConfig == null)
        {
            DspLog.warn("DSP_STATISTICS", "<DSP统计>添加统计节点[ABAN, 广告放弃]失败, 广告信息对象为空.");
        }
        else
        {
            if (adInfo == null)
            {
                adInfo = new AdInfo();
                adInfo.dspConfig = dspConfig;
            }

            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[ABAN, 广告放弃], 广告信息::->" + describeAd(adInfo));

            report("ABAN", adInfo);
        }
    }

    /**
     * 上报应用打开
     * @param context 上下文
     * @param adInfo 广告
     */
    public static void reportOpenApp(Context context, AdInfo adInfo)
    {
        if (adInfo == null)
        {
            DspLog.warn("DSP_STATISTICS", "<DSP统计>添加统计节点[无, 打开应用---(点击已安装的广告时, 才上传)]失败, 广告信息对象为空.");
        }
        else
        {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[无, 打开应用---(点击已安装的广告时, 才上传)], 广告信息::->" + describeAd(adInfo));

            // createDspHandler can yield null, which the next line checks; the ad's raw list is
            // then sent unchanged.
            AdLoader3 adLoader = DspAdManager.createDspHandler(adInfo.getDspId());
            // Open-app reports only the monitor URLs: no statistics node is saved and createdTime
            // is not touched.
            List<String> openAppUrls = adLoader != null ? adLoader.processUrls(adInfo, adInfo.eventOpenUrls) : adInfo.eventOpenUrls;

            reportUrls(context, openAppUrls);
        }
    }

    /**
     * 上报跳转链接
     * @param adInfo 广告
     */
    public static void reportJump(AdInfo adInfo)
    {
        if (adInfo == null)
        {
            DspLog.warn("DSP_STATISTICS", "<DSP统计>添加统计节点[JUMP, 点击Url跳转]失败, 广告信息对象为空.");
        }
        else
        {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[JUMP, 点击Url跳转], 广告信息::->" + describeAd(adInfo));

            report("JUMP", adInfo);
        }
    }

    /**
     * 上报下载完成
     * @param context 上下文
     * @param adInfo 广告
     */
    public static void reportDownloadSuccess(Context context, AdInfo adInfo)
    {
        if (adInfo == null)
        {
            DspLog.warn("DSP_STATISTICS", "<DSP统计>添加统计节点[DOWNS, 应用下载成功]失败, 广告信息对象为空.");
        }
        else
        {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[DOWNS, 应用下载成功], 广告信息::->" + describeAd(adInfo));

            // Set before the loader and the DAO receive the object, so any use they make of
            // createdTime sees this event's time.
            adInfo.createdTime = System.currentTimeMillis();

            AdLoader3 adLoader = DspAdManager.createDspHandler(adInfo.getDspId());
            List<String> downCompleteUrls = adLoader != null ? adLoader.processUrls(adInfo, adInfo.eventCompleteDownloadUrls) : adInfo.eventCompleteDownloadUrls;

            // reportUrls uses delay 0, so it returns once the tasks are submitted, and the node is
            // saved without waiting for any HTTP result.
            reportUrls(context, downCompleteUrls);
            report("DOWNS", adInfo);
        }
    }

    /**
     * 上报下载失败
     * @param context 上下文
     * @param adInfo 广告
     */
    public static void reportDownloadFail(Context context, AdInfo adInfo)
    {
        if (adInfo == null)
        {
            DspLog.warn("DSP_STATISTICS", "<DSP统计>添加统计节点[DOWNF, 下载失败]失败, 广告信息对象为空.");
        }
        else
        {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[DOWNF, 下载失败], 广告信息::->" + describeAd(adInfo));

            adInfo.createdTime = System.currentTimeMillis();

            AdLoader3 adLoader = DspAdManager.createDspHandler(adInfo.getDspId());
            List<String> downFailUrls = adLoader != null ? adLoader.processUrls(adInfo, adInfo.eventDownloadFailUrls) : adInfo.eventDownloadFailUrls;

            reportUrls(context, downFailUrls);
            report("DOWNF", adInfo);
        }
    }

    /**
     * 上报开始安装
     * @param context 上下文
     * @param adInfo 广告
     * @param deliveryCallback 是否同时上报监控链接
     */
    public static void reportInstallStart(Context context, AdInfo adInfo, boolean deliveryCallback)
    {
        if (adInfo == null)
        {
            DspLog.warn("DSP_STATISTICS", "<DSP统计>添加统计节点[INSTL, 开始安装]失败, 广告信息对象为空.");
        }
        else
        {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[INSTL, 开始安装], 广告信息::->" + describeAd(adInfo));

            // When false, only the INSTL node is saved, and both createdTime and the monitor URLs
            // are left alone.
            if (deliveryCallback)
            {
                adInfo.createdTime = System.currentTimeMillis();

                AdLoader3 adLoader = DspAdManager.createDspHandler(adInfo.getDspId());
                List<String> installStartUrls = adLoader != null ? adLoader.processUrls(adInfo, adInfo.eventStartInstallUrls) : adInfo.eventStartInstallUrls;

                reportUrls(context, installStartUrls);
            }

            report("INSTL", adInfo);
        }
    }

    /**
     * 上报安装成功
     * @param context 上下文
     * @param adInfo 广告
     */
    public static void reportInstallSuccess(Context context, AdInfo adInfo)
    {
        if (adInfo == null)
        {
            DspLog.warn("DSP_STATISTICS", "<DSP统计>添加统计节点[INSLS, 安装成功]失败, 广告信息对象为空.");
        }
        else
        {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[INSLS, 安装成功], 广告信息::->" + describeAd(adInfo));

            adInfo.createdTime = System.currentTimeMillis();

            AdLoader3 adLoader = DspAdManager.createDspHandler(adInfo.getDspId());
            List<String> installUrls = adLoader != null ? adLoader.processUrls(adInfo, adInfo.eventInstallUrls) : adInfo.eventInstallUrls;

            reportUrls(context, installUrls);
            report("INSLS", adInfo);
        }
    }

    /**
     * 上报安装失败
     * @param context 上下文
     * @param adInfo 广告
     */
    public static void reportInstallFail(Context context, AdInfo adInfo)
    {
        if (adInfo == null)
        {
            DspLog.warn("DSP_STATISTICS", "<DSP统计>添加统计节点[INSLF, 安装失败]失败, 广告信息对象为空.");
        }
        else
        {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[INSLF, 安装失败], 广告信息::->" + describeAd(adInfo));

            adInfo.createdTime = System.currentTimeMillis();

            AdLoader3 adLoader = DspAdManager.createDspHandler(adInfo.getDspId());
            // Install failure sends the ad's eventOtherUrls list.
            List<String> installFailUrls = adLoader != null ? adLoader.processUrls(adInfo, adInfo.eventOtherUrls) : adInfo.eventOtherUrls;

            reportUrls(context, installFailUrls);
            report("INSLF", adInfo);
        }
    }

    /**
     * 上报二次请求失败
     * @param context 上下文
     * @param adInfo 广告
     */
    public static void reportSecondRequestFail(Context context, AdInfo adInfo)
    {
        if (adInfo == null)
        {
            DspLog.warn("DSP_STATISTICS", "<DSP统计>添加统计节点[DSERF, 二次请求失败]失败, 广告信息对象为空.");
        }
        else
        {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[DSERF, 二次请求失败], 广告信息::->" + describeAd(adInfo));

            adInfo.createdTime = System.currentTimeMillis();

            AdLoader3 adLoader = DspAdManager.createDspHandler(adInfo.getDspId());
            // Second-request failure sends the ad's eventPauseUrls list.
            List<String> secondFailUrls = adLoader != null ? adLoader.processUrls(adInfo, adInfo.eventPauseUrls) : adInfo.eventPauseUrls;

            reportUrls(context, secondFailUrls);
            report("DSERF", adInfo);
        }
    }

    /**
     * 保存统计节点
     * @param nodeCode 节点编码
     * @param adInfo 广告
     */
    public static void report(String nodeCode, AdInfo adInfo)
    {
        // Stores the ad's simplified JSON with the node code through the DAO; nothing is sent over
        // the network here.
        StatisticsDao.getInstance().saveStatistic(StringUtils.toJsonString(AdInfo.toJsonSimple(adInfo)), nodeCode);
    }

    /**
     * 上报监控事件数据(不延迟)
     * @param context 上下文
     * @param urls 监控链接集合
     */
    public static void reportUrls(Context context, List<String> urls)
    {
        // A null or empty list leaves the map null, which reportDelayedUrls ignores, so nothing is
        // sent.
        Map<Long, List<String>> jsonUrlsMapList = null;
        if (urls != null && !urls.isEmpty())
        {
            jsonUrlsMapList = new HashMap<>();

            // Key 0 means no sleep before these URLs are dispatched.
            jsonUrlsMapList.put(0L, urls);
        }

        reportDelayedUrls(context, jsonUrlsMapList);
    }

    /**
     * 上报监控事件数据(可延迟)
     * @param context 上下文
     * @param jsonUrlsMapList 监控链接集合(键为延迟间隔)
     */
    public static void reportDelayedUrls(Context context, Map<Long, List<String>> jsonUrlsMapList)
    {
        // Keys are delays in milliseconds; values are URL lists whose items are plain GET URLs or
        // JSON request strings.
        if (jsonUrlsMapList != null && !jsonUrlsMapList.isEmpty())
        {
            for (final Map.Entry<Long, List<String>> jsonUrlsEntry : jsonUrlsMapList.entrySet())
            {
                // 获取监控链接集合(JSON字符串格式)
                List<String> jsonUrls = jsonUrlsEntry != null ? jsonUrlsEntry.getValue() : null;

                // 判断监控链接集合是否可用
                if (jsonUrls != null && !jsonUrls.isEmpty())
                {
                    // 获取监控链接集合对应的延迟间隔
                    final long monitorInterval = jsonUrlsEntry.getKey();

                    // 间隔延迟
                    if (monitorInterval > 0)
                    {
                        // The sleep blocks the calling thread, not the workers, and delays add up
                        // across entries in HashMap order, which is unspecified. For example, keys
                        // 1000 and 3000 hold the caller for about 4000 ms in total, with either
                        // batch possibly first. An interrupt is logged and the batch is sent at
                        // once.
                        try
                        {
                            Thread.sleep(monitorInterval);
                        }
                        catch (Exception ex)
                        {
                            // 打印异常堆栈信息
                            DspLog.logStackTrace(ex);
                        }
                    }

                    // One task is submitted per URL, so requests within a batch have no guaranteed
                    // order and the caller never sees their results.
                    for (final String jsonUrl : jsonUrls)
                    {
                        ThreadManager.execute(
                            new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    // Empty entries are skipped inside the task rather than before
                                    // submission.
                                    if (!TextUtils.isEmpty(jsonUrl))
                                    {
                                        String result;
                                        String requestMethod = "GET";
                                        String requestUrl = jsonUrl;
                                        String requestParam = null;
                                        try
                                        {
                                            // A plain URL fails to parse and keeps the GET
                                            // defaults above. A JSON object that lacks a key gets
                                            // "" instead: for example, a missing RequestMethod
                                            // makes the method "", which is not "POST", so the
                                            // entry goes out as GET.
                                            JSONObject jsonObject = new JSONObject(jsonUrl);
                                            requestMethod = jsonObject.optString("RequestMethod", "");
                                            requestUrl = jsonObject.optString("Url", "");
                                            requestParam = jsonObject.optString("Param", "");
                                        }
                                        catch (Throwable ex)
                                        {
                                            // 非JSON格式时按普通GET链接处理
                                        }

                                        try
                                        {
                                            DspLog.debug("DSP_STATISTICS", "<DSP统计>上报监控事件数据::->监控链接[" + requestUrl + "], 请求方式[" + requestMethod + "], 请求参数[" + requestParam + "].");

                                            // The comparison is exact and case-sensitive. The
                                            // third argument is 1 for POST, with Param as the
                                            // body, and 0 otherwise, with no parameter.
                                            if ("POST".equals(requestMethod))
                                                result = HttpHelper.requestSync(context, requestUrl, 1, requestParam, false);
                                            else
                                                result = HttpHelper.requestSync(context, requestUrl, 0, null, false);

                                            // A null or empty response is logged as a failure, but
                                            // no retry follows; only the log records the outcome.
                                            DspLog.info("DSP_STATISTICS", "<DSP统计>监控数据上报" + (TextUtils.isEmpty(result) ? "失败[" + result + "]" : "成功") + ", 上报方式[" + requestMethod + "], 上报链接[" + requestUrl + "], 参数[" + requestParam + "]");
                                        }
                                        catch (ConnectException ex)
                                        {
                                            // Each failure kind is only logged with the request
                                            // details; the task then ends, and the other URLs are
                                            // unaffected.
                                            DspLog.errorWithThrowable("DSP_STATISTICS", "<DSP统计>上报监控事件数据异常::->监控链接[" + requestUrl + "], 请求方式[" + requestMethod + "], 请求参数[" + requestParam + "].", ex);
                                        }
                                        catch (ErrorCodeException ex)
                                        {
                                            DspLog.errorWithThrowable("DSP_STATISTICS", "<DSP统计>上报监控事件数据异常::->监控链接[" + requestUrl + "], 请求方式[" + requestMethod + "], 请求参数[" + requestParam + "].", ex);
                                        }
                                        catch (IOException ex)
                                        {
                                            DspLog.errorWithThrowable("DSP_STATISTICS", "<DSP统计>上报监控事件数据异常::->监控链接[" + requestUrl + "], 请求方式[" + requestMethod + "], 请求参数[" + requestParam + "].", ex);
                                        }
                                        catch (IllegalAccessException ex)
                                        {
                                            DspLog.errorWithThrowable("DSP_STATISTICS", "<DSP统计>上报监控事件数据异常::->监控链接[" + requestUrl + "], 请求方式[" + requestMethod + "], 请求参数[" + requestParam + "].", ex);
                                        }
                                        catch (OutOfMemoryError ex)
                                        {
                                            DspLog.errorWithThrowable("DSP_STATISTICS", "<DSP统计>上报监控事件数据异常::->监控链接[" + requestUrl + "], 请求方式[" + requestMethod + "], 请求参数[" + requestParam + "].", ex);

                                            // After logging an out-of-memory error, a collection
                                            // is requested before the task ends.
                                            System.gc();
                                        }
                                        catch (Throwable ex)
                                        {
                                            DspLog.errorWithThrowable("DSP_STATISTICS", "<DSP统计>上报监控事件数据异常::->监控链接[" + requestUrl + "], 请求方式[" + requestMethod + "], 请求参数[" + requestParam + "].", ex);
                                        }
                                    }
                                }
                            }
                        );
                    }
                }
            }
        }
    }

    /**
     * 构建请求数据JSON字符串
     * @param adUrl 广告链接
     * @param extra 附加数据
     * @return 返回JSON串
     */
    public static String buildRequestJson(String adUrl, String extra)
    {
        // Produces the JSON form that the task in reportDelayedUrls parses, with the method fixed
        // to POST and extra sent as the body.
        JSONObject requestJson = new JSONObject();
        try
        {
            requestJson.put("RequestMethod", "POST");
            requestJson.put("Url", adUrl);
            requestJson.put("Param", extra);
        }
        catch (Exception ex)
        {
            // 打印异常堆栈信息
            DspLog.logStackTrace(ex);
        }

        // If a put fails, the error is logged and whatever keys were already set are returned; the
        // result is never null.
        return requestJson.toString();
    }

    /**
     * 描述接触点的点信息
     * @param touchPointsMap 接触点集合
     * @return 返回接触点描述信息
     */
    public static String describeTouchPoints(Map<String, Integer> touchPointsMap)
    {
        final String separator = ", ";
        // A null or empty map gives "". Missing keys print as "null", so for example a map holding
        // only DX_A and DY_A still lists all eight fields.
        return touchPointsMap != null && !touchPointsMap.isEmpty() ? new StringBuffer()
            .append("按下时的绝对横[X]坐标:").append(touchPointsMap.get("DX_A")).append(separator)
            .append("按下时的绝对纵[Y]坐标:").append(touchPointsMap.get("DY_A")).append(separator)
            .append("按下时的相对横[X]坐标:").append(touchPointsMap.get("DX_R")).append(separator)
            .append("按下时的相对纵[Y]坐标:").append(touchPointsMap.get("DY_R")).append(separator)
            .append("离开屏幕时的绝对横[X]坐标:").append(touchPointsMap.get("UX_A")).append(separator)
            .append("离开屏幕时的绝对纵[Y]坐标:").append(touchPointsMap.get("UY_A")).append(separator)
            .append("离开屏幕时的相对横[X]坐标:").append(touchPointsMap.get("UX_R")).append(separator)
            .append("离开屏幕时的相对纵[Y]坐标:").append(touchPointsMap.get("UY_R"))
            .toString() : "";
    }

    /**
     * 广告信息对象描述
     * @param adInfo 广告信息对象
     * @return 返回广告信息对象描述
     */
    public static String describeAd(AdInfo adInfo)
    {
        // The AdType field maps actionType 3 or 4 to "2(Apk)" and any other positive value to
        // "1(Url)". Zero or a negative value prints itself with "(未知)", so 0 gives "0(未知)" and 5
        // gives "1(Url)".
        return adInfo == null ? "NULL" : new StringBuffer()
                .append("DspId[").append(adInfo.getDspId()).append("], ")
                .append("AppId[").append(adInfo.getDspSign()).append("], ")
                .append("AdId[").append(adInfo.adId).append("], ")
                .append("Title[").append(adInfo.title).append("--" + adInfo.packageName + "], ")
                .append("ConfigId[").append(adInfo.getConfigId()).append("], ")
                .append("GroupType[").append(adInfo.groupType).append("], ")
                .append("GroupId[").append(adInfo.groupId).append("], ")
                .append("DspType[").append(adInfo.getDspType()).append("], ")
                .append("AdType[").append(adInfo.actionType > 0 ? adInfo.actionType != 3 && adInfo.actionType != 4 ? "1(Url)" : "2(Apk)" : adInfo.actionType + "(未知)").append("], ")
                .append("SubDspId[").append(adInfo.subDspId).append("], ")
                .append("SubDspAppId[").append(adInfo.subDspAppId).append("]")
                .toString();
    }
}
