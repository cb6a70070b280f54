/*
 * Coordinates one ad show at a time and handles clicks on shown ads. showAd stores the listener,
 * arms timeoutTask, sets requestKey to the current time and adds it to pendingRequests. loadGroup
 * fetches the group's configs and keeps those of the requested slot type. filterAndRequest drops
 * configs outside their time period, draws up to three DSPs by weighted random choice and starts
 * their loaders with staggered delays, each reporting to its own AdLoadResultHandler. A request
 * ends through that handler's success path, onShowFailed or the timeout, and all three reset
 * requestKey and showCallback. onAdClick reports the click, then tries a deep link, an installed
 * app, a web page, the browser, a download or a secondary request, in that order.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.android.sdk.ad.dsp.core.common.receiver.AppBroadcastReceiver;
import com.android.sdk.ad.dsp.core.common.view.DetailWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class DspAdManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile DspAdManager instance;
    public static boolean enabled = true;

    /**
     * Holders for the current banner, interstitial and screen views. Each show task draws only
     * when its matching holder is set.
     */
    public DspAdManager2 bannerHolder;
    public InterstitialAdHolder nativeHolder;
    public ScreenAdHolder screenHolder;

    /** 全局上下文变量. */
    public Context context = null;

    /** 广告缓存Map集合. */
    public volatile Map<String, List<AdInfo>> adCache;

    /** 说明: Dsp展示回调接口. */
    DspAdLoader.DspAdListener showCallback;
    /** 说明: 广告展示请求的唯一标识[发起展示时系统时间的毫秒值]. */
    public volatile long requestKey;

    /** 说明: 待处理请求Key队列. */
    List<Long> pendingRequests;

    /**
     * Group of the current show. showAd sets both values to 0, and they are copied onto every
     * AdInfo that is reported.
     */
    int groupType;
    long groupId;

    public AppBroadcastReceiver receiver;

    /**
     * 功能描述: 单例方法，保证全局DspAdManager对象的唯一性.
     * @return DspAdManager对象
     */
    public static DspAdManager getInstance() {
        // Double-checked locking. The first check avoids the lock once the instance exists; the
        // second check, made under the lock, stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (DspAdManager.class) {
                if (instance == null) {
                    instance = new DspAdManager();
                }
            }
        }
        return instance;
    }

    private DspAdManager() {
    }

    /**
     * 功能描述: 过滤并生成最终可以展示的Dsp配置信息集合.
     * 说明:
     *      1.根据优先级获取Dsp权重值、开始位置、结束位置等信息;
     *      2.获取一个随机数，通过权重匹配到指定的Dsp配置信息;
     *      3.将上面匹配到的Dsp配置信息添加到最终集合中;
     *      4.判断是否需要筛选更多的Dsp配置信息;
     *      5.如果需要更多的Dsp配置信息，则删除可选Dsp配置信息集合中当前已经筛选出来的Dsp配置信息,然后返回第1步重复筛选和生成. 
     * @param result 结果集合 
     * @param advertisings Dsp集合
     * @return 最终生成的集合
     */
    private static List<DspConfig2> selectDspConfigs(List<DspConfig2> result, List<DspConfig2> advertisings) {
        // Each pass draws one config, adds it to result, and removes every config sharing its
        // dspId as well as any null or id-less config, so the picks have distinct dspIds. The loop
        // stops at three picks, when no candidates remain, or when a draw matches nothing.
        while (!advertisings.isEmpty()) {
            // 1.根据优先级获取Dsp权重值、开始位置、结束位置等信息
            Collections.sort(advertisings);
            DspLog.debug("DSP", "<筛选DSP>==========" + "根据优先级获取Dsp权重值、开始位置、"
                    + "结束位置等信息" + "================");
            // Each config gets an inclusive range [rank, status] placed directly after the
            // previous one, starting at 1. lastStatus holds the end of the previous range.
            int lastStatus = 0;
            int total = 0;
            for (int i = 0, len = advertisings.size(); i < len; i++) {
                DspConfig2 ad = advertisings.get(i);
                if (ad == null) {
                    continue;
                }
                // 优先级5~10依次对应权重1、2、4、8、16、32
                switch (ad.priority) {
                    case 5:
                        ad.weight = 1;
                        break;
                        
                    case 6:
                        ad.weight = 2;
                        break;
                        
                    case 7:
                        ad.weight = 4;
                        break;
                        
                    case 8:
                        ad.weight = 8;
                        break;
                        
                    case 9:
                        ad.weight = 16;
                        break;
                        
                    case 10:
                        ad.weight = 32;
                        break;
                        
                    // A priority outside 5 to 10 keeps whatever weight the config already carries.
                    default:
                        break;
                }
                total += ad.weight;
                // For example, weights 1, 4 and 32 in that order give the ranges [1,1], [2,5] and
                // [6,37], and total becomes 37.
                ad.rank = lastStatus + 1;
                ad.status = ad.rank + ad.weight - 1;
                DspLog.debug("DSP", "<筛选DSP>DspId[" + ad.dspId + "], 广告位Id["
                        + ad.adSlotId + "], 优先级[" + ad.priority + "], 权重值[" + ad.weight
                        + "], 取值区间[" + ad.rank + ", " + ad.status + "], 前个Dsp结束位置["
                        + lastStatus + "]");
                lastStatus = ad.status;
            }
            DspConfig2 selectedAd = null;
            // nextInt(total) + 1 yields 1..total, so each config is hit with probability weight /
            // total; with total 37, a draw of 4 lands in [2,5] and picks the second config.
            // nextInt requires total > 0.
            int random = new Random().nextInt(total) + 1;
            for (DspConfig2 advertising : advertisings) {
                if (advertising == null) {
                    continue;
                }
                if (advertising.rank <= random && random <= advertising.status) {
                    selectedAd = advertising;
                    break;
                }
            }
            DspLog.debug("DSP", "<筛选DSP>根据总权重值[" + total + "]生成的随机数["
                    + random + "]挑选出的Dsp数据:"
                    + (selectedAd == null ? "null" : selectedAd.toString()));
            // When no range contains the draw, the picks made so far are returned unchanged,
            // possibly null.
            if (selectedAd == null) {
                return result;
            }
            if (result == null) {
                result = new ArrayList<>();
            }
            result.add(selectedAd);
            // Three is the fixed maximum number of DSPs loaded for one show.
            if (result.size() >= 3) {
                DspLog.debug("DSP", "<筛选DSP>筛选Dsp列表完成,"
                        + " 要筛选Dsp数量:[" + 3 + "], 已经筛选出的Dsp数量["
                        + result.size() + "]");
                return result;
            }
            // Walks backwards so that removing an element does not shift indices still to be
            // visited.
            for (int i = advertisings.size() - 1; i >= 0; i--) {
                DspConfig2 advertising = advertisings.get(i);
                if (advertising == null || TextUtils.isEmpty(advertising.dspId)
                        || advertising.dspId.equals(StringUtils.toStringSafe(selectedAd.dspId))) {
                    advertisings.remove(i);
                }
            }
            DspLog.debug("DSP", "<筛选DSP>筛选单个Dsp完成,"
                    + " 要筛选Dsp数量:[" + 3 + "], 已经筛选出的Dsp数量["
                    + result.size() + "], 剩余可选择的Dsp配置信息"
                    + "数量:[" + advertisings.size() + "].");
        }
        // Reached when candidates run out before three picks. If the input list was empty, result
        // is still the null passed in.
        DspLog.logMessage("<筛选DSP>随机选择Dsp配置信息列表失败, "
                + "已选中的Dsp配置信息数量[" + (result == null ? -1 : result.size())
                + "], 要选择的Dsp数量[" + 3 + "]少于1或Dsp配置"
                + "信息[" + advertisings + "]列表为空!");
        return result;
    }

    /**
     * Asks each loader class's id test in a fixed order and returns a new instance of the first
     * match, so an id accepted by several tests goes to the earliest. Unknown ids return null, and
     * callers then use the stored URLs without rewriting.
     */
    public static AdLoader3 createDspHandler(String dspId) {
        AdLoader3 adLoaderDsp = null;
        if (Dsp360Loader.isDspId(dspId)) {
            adLoaderDsp = new Dsp360Loader();
        } else if (AdViewDsp.isAdViewDsp(dspId)) {
            adLoaderDsp = new AdViewDsp();
        } else if (BaiduDspRequest.isDspIdValid(dspId)) {
            adLoaderDsp = new BaiduDspRequest();
        } else if (AdTypeUtils.isDeviceDsp(dspId)) {
            adLoaderDsp = new DeviceUtils2();
        } else if (DspAdProvider.isSupportedSlot(dspId)) {
            adLoaderDsp = new DspAdProvider();
        } else if (SogouDspRequest.isSogouDsp(dspId)) {
            adLoaderDsp = new SogouDspRequest();
        } else if (TrackDspProvider.isSupportedSlot(dspId)) {
            adLoaderDsp = new TrackDspProvider();
        } else if (AigaoDspRequest.isAigaoDsp(dspId)) {
            adLoaderDsp = new AigaoDspRequest();
        } else {
            DspLog.logMessage("<广告展示>通过DspId[" + dspId + "]无法进行识别!");
        }
        return adLoaderDsp;
    }

    /** 说明: 最近点击时间. */
    public static long lastClickTime = 0L;
    /**
     * Click entry point for any shown ad. It reports the click once per AdInfo, then performs the
     * ad's landing action on the calling thread, except for secondary requests, which run in the
     * background.
     */
    public static void onAdClick(AdInfo ad, Map<String, Integer> clickPoints) {
        long now = System.currentTimeMillis();
        long clickInterval = now - lastClickTime;
        // lastClickTime is updated on every call, including ignored ones. With clicks at 0, 300
        // and 700 ms, the intervals are 300 and 400, so only the first click is handled.
        lastClickTime = System.currentTimeMillis();
        if (clickInterval < 500) {
            // 两次点击间隔小于500毫秒时忽略本次点击
            return;
        }
        DspAdManager instance = DspAdManager.getInstance();
        Context context = instance.getContext();
        // 类型为3的广告点击后发送关闭广播
        if (ad.getDspType() == 3) {
            Intent intent = new Intent("com.action.CLOSE_DSP_AD");
            intent.putExtra("ad", false);
            context.getApplicationContext().sendBroadcast(intent);
        }

        if (context == null || ad == null) {
            DspLog.error("DSP", "<广告点击>点击的广告信息对象"
                    + "zzAdEntity[" + ad + "]或context[" + context + "]为空!");
            return;
        }
        ad.clickCoords = clickPoints;
        ad.createdTime = System.currentTimeMillis();
        // loaded acts as a once-only flag. CLICK statistics and click URLs are sent only for the
        // first accepted click on this AdInfo, while later clicks still perform the navigation
        // below.
        if (ad.loaded) {
            DspLog.error("DSP_STATISTICS", "<DSP统计>已经点击过了,不在上传"
                    + "点击节点事件");
        } else {
            ad.loaded = true;
            if (ad == null) {
                DspLog.error("DSP_STATISTICS", "<DSP统计>添加统计节点[CLICK, 广告点击]失败, "
                        + "广告信息对象为空.");
            } else {
                DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[CLICK, 广告点击], "
                        + "广告信息::->" + DspStatistics.describeAd(ad));
                ad.createdTime = System.currentTimeMillis();
                // When a loader exists for the dspId, it rewrites the click URLs before they are
                // sent; otherwise the stored URLs are sent as they are.
                AdLoader3 clickLoader = createDspHandler(ad.getDspId());
                DspStatistics.reportUrls(context, clickLoader != null
                        ? clickLoader.processUrls(ad, ad.eventClickUrls) : ad.eventClickUrls);
                DspStatistics.report("CLICK", ad);
            }
        }
        AdLoader3 dspAd = createDspHandler(ad.getDspId());
        // 如果存在深度链接，做深度链接的响应，成功则不再继续执行下面的流程
        if (!TextUtils.isEmpty(ad.deepLink)) {
            String deepLink = dspAd == null ? ad.deepLink : dspAd.processUrl(ad, ad.deepLink);
            // After a successful deep link, the show URLs are reported, a jump is recorded and the
            // method returns. A failed deep link falls through to the normal action.
            if (AppPackageUtils.openDeepLink(context, deepLink)) {
                if (ad == null) {
                    DspLog.error("DSP_STATISTICS", "<DSP统计>添加统计节点[无, 广告DeepLink点击]失败, "
                            + "广告信息对象为空.");
                } else {
                    DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[无, 广告DeepLink点击], "
                            + "广告信息::->" + DspStatistics.describeAd(ad));
                    AdLoader3 deepLinkLoader = createDspHandler(ad.getDspId());
                    DspStatistics.reportUrls(context, deepLinkLoader != null
                            ? deepLinkLoader.processUrls(ad, ad.eventShowUrls) : ad.eventShowUrls);
                }
                DspStatistics.reportJump(ad);
                DspLog.info("DSP", "<广告点击>点击的广告成功, "
                        + "使用DeepLinke地址跳转到落地页[" + deepLink + "]成功.");
                return;
            }
            DspLog.info("DSP", "<广告点击>点击的广告成功, "
                    + "准备使用DeepLinke地址跳转到落地页[" + deepLink + "]失败.");
        }
        // A package name recorded by AdDownloader for this download URL replaces the ad's own, so
        // an app downloaded earlier can be recognized as installed.
        if (AdDownloader.packageNames.containsKey(ad.downloadUrl)) {
            ad.packageName = AdDownloader.packageNames.get(ad.downloadUrl);
        }
        // Only download actions 3 and 4 check for an installed app. When the app is found it is
        // launched and no download or secondary request happens.
        boolean installed = ((ad.actionType == 3
                || ad.actionType == 4)
                && !TextUtils.isEmpty(ad.packageName)
                && AppPackageUtils.isInstalled(context, ad.packageName));
        if (installed) {
            DspStatistics.reportOpenApp(context, ad);
            DspLog.info("DSP", "<点击>点击的广告["
                    + ad.packageName + "]已经安装, 正打开应用中.");
            AppPackageUtils.launchApp(context, ad.packageName);
            return;
        }
        // actionType selects the landing behaviour. Types 3 and 4 reach this point only when the
        // app is not installed.
        switch (ad.actionType) {
            case 1:
                // WebView打开详情页
                String url = dspAd == null ? ad.detailUrl : dspAd.processUrl(ad, ad.detailUrl);
                DspLog.info("DSP", "<广告点击>点击的广告成功, "
                        + "使用WebView展示落地页[" + url + "].");
                DspStatistics.reportJump(ad);
                if (dspAd != null) {
                    dspAd.onAdReady(ad);
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because the context used here is not
                // necessarily an Activity.
                Intent intent = new Intent(context, DetailWebView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                // The ad reaches DetailWebView through a static field, not through the intent
                // extras.
                DetailWebView.adInfo = ad;
                context.startActivity(intent);
                break;
                
            case 2:
                // 系统浏览器打开详情页
                String url2 = dspAd == null ? ad.detailUrl : dspAd.processUrl(ad, ad.detailUrl);
                DspLog.info("DSP", "<广告点击>点击的广告成功, "
                        + "启动浏览器展示落地页[" + url2 + "].");
                DspStatistics.reportJump(ad);
                AppPackageUtils.openInBrowser(context, url2);
                break;
                
            case 3:
                // 点击下载
                handleDownload(context, dspAd, ad);
                break;
                
            case 4:
                // 下载类二次请求广告
                if (TextUtils.isEmpty(ad.downloadUrl)) {
                    DspLog.logMessage("<广告点击>点击下载二次广告失败, 二次请求链接为空.");
                    return;
                }
                if (DspLog.enabled) {
                    DspLog.info("DSP", "<广告点击>点击了下载类二次请求广告"
                            + ", 点击链接::->" + ad.downloadUrl);
                }
                // The secondary request makes a synchronous HTTP call, so it runs on a background
                // thread. On success the ad has become a plain download with actionType 3 and a
                // new downloadUrl, and handleDownload continues from there.
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        String url3 = dspAd == null ? ad.downloadUrl : dspAd.processUrl(
                                ad, ad.downloadUrl);
                        ad.downloadUrl = url3;
                        if (requestSecondaryAd(context, ad)) {
                            handleDownload(context, dspAd, ad);
                        }
                    }
                });
                break;
                
            default:
                DspLog.logMessage("<广告点击>点击广告[" + ad.getDspId() + "]失败, 广告"
                        + "打开类型[" + ad.actionType + "]不支持.");
                break;
        }
    }

    /**
     * Looks up the local record for the download URL. If the record's APK yields a package name,
     * the method installs that APK or opens the installed app; otherwise it starts a fresh
     * download. Any exception inside is caught and logged.
     */
    private static void handleDownload(Context context, AdLoader3 dspAd,
                                       AdInfo ad) {
        String url = ad == null ? null : ad.downloadUrl;
        if (TextUtils.isEmpty(url)) {
            DspLog.logMessage("<广告点击>点击下载"
                    + ((ad != null && ad.actionType == 4)
                        ? "二次" : "") + "广告失败, "
                    + (ad != null ? "下载链接" : "广告信息对象") + "为空.");
            return;
        }
        // 查询下载链接对应的本地下载记录
        try {
            AdSlotConfig local = new AdSlotConfig();
            local.downloadUrl = url;
            List<AdSlotConfig> appInfoList = AdAppInfoDao.getInstance().queryAppInfos(local);
            AdSlotConfig cache = (appInfoList == null || appInfoList.isEmpty())
                    ? null : appInfoList.get(0);

            String packageName = null;
            if (cache != null) {
                packageName = AppPackageUtils.getApkPackageName(context, cache.apkFileDir);
            }
            // 能解析出安装包的包名时: 应用已安装则打开应用, 否则安装本地安装包
            if (!TextUtils.isEmpty(packageName)) {
                // The APK is installed when the ad already names a package or the APK's package is
                // not installed. The app is opened instead only when the ad names no package and
                // the APK's app is already installed.
                if (!TextUtils.isEmpty(ad.packageName)
                        || !AppPackageUtils.isInstalled(context, packageName)) {
                    if (TextUtils.isEmpty(ad.packageName)) {
                        ad.packageName = packageName;
                    }
                    // Start-install URLs stored with the record take precedence. Otherwise the
                    // ad's own URLs are used, rewritten by the loader when one exists.
                    List<String> urls = cache.getDetails() == null
                            ? null : cache.getDetails().eventStartInstallUrls;
                    if (urls != null && !urls.isEmpty()) {
                        ad.eventStartInstallUrls = urls;
                    } else {
                        ad.eventStartInstallUrls = dspAd == null ? ad.eventStartInstallUrls
                                : dspAd.processUrls(ad, ad.eventStartInstallUrls);
                    }
                    DspStatistics.reportInstallStart(context, ad, true);
                    // 安装失败时上报对应统计
                    if (!AppPackageUtils.installApk(context, cache.apkFileDir)) {
                        urls = cache.getDetails() == null
                                ? null : cache.getDetails().eventOtherUrls;
                        if (urls != null && !urls.isEmpty()) {
                            ad.eventOtherUrls = urls;
                        } else {
                            ad.eventOtherUrls = dspAd == null
                                    ? ad.eventOtherUrls : dspAd.processUrls(ad, ad.eventOtherUrls);
                        }
                        DspStatistics.reportInstallFail(context, ad);
                    }
                    // Only records with a positive id are updated. The completion time is set only
                    // if none was recorded yet, and the ad is stored as JSON in extInfo.
                    if (cache.id > 0) {
                        AdSlotConfig updateAppInfo = new AdSlotConfig();
                        updateAppInfo.id = cache.id;
                        if (cache.downloadCompleteTime <= 0) {
                            updateAppInfo.downloadCompleteTime = System.currentTimeMillis();
                        }
                        updateAppInfo.extInfo = StringUtils.toStringSafe(AdInfo.toJsonSimple(ad));
                        AdAppInfoDao.getInstance().updateAppInfo(updateAppInfo);
                    }
                } else {
                    ad.packageName = packageName;
                    ad.eventOpenUrls = dspAd == null ? ad.eventOpenUrls : dspAd.processUrls(
                            ad, ad.eventOpenUrls);
                    DspStatistics.reportOpenApp(context, ad);
                    DspLog.info("DSP", "<点击>点击的广告["
                            + ad.packageName + "]已经安装, 正打开应用中.");
                    AppPackageUtils.launchApp(context, ad.packageName);
                }
                return;
            }
            // 下载记录不存在或无法解析安装包时重新下载
            String dstLinkStr = dspAd == null ? ad.downloadUrl : dspAd.processUrl(ad, ad.downloadUrl);
            DspLog.info("DSP", "<广告点击>点击的广告成功, "
                    + "通过下载链接[" + dstLinkStr + "]进行下载.");
            if (dspAd != null) {
                dspAd.onAdReady(ad);
            }
            AdDownloader.startDownload(context, dstLinkStr, ad);
        } catch (Throwable e) {
            DspLog.logError("点击下载"
                    + ((ad != null && ad.actionType == 4)
                        ? "二次" : "") + "广告异常.", e);
        }
    }

    /**
     * Performs the secondary request synchronously. A response with a data object holding a
     * non-empty dstlink turns the ad into a direct download: downloadUrl becomes dstlink,
     * actionType becomes 3 and cacheKey becomes the clickid. It returns true only in that case. An
     * empty response, a missing data node, an empty dstlink or any exception reports a
     * second-request failure and returns false.
     */
    private static boolean requestSecondaryAd(Context context, AdInfo ad) {
        String url = ad == null ? null : ad.downloadUrl;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            if (ad == null) {
                DspLog.error("DSP_STATISTICS", "<DSP统计>添加统计节点[DSER, 二次请求]失败, "
                        + "广告信息对象为空.");
            } else {
                DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[DSER, 二次请求], "
                        + "广告信息::->" + DspStatistics.describeAd(ad));
                ad.createdTime = System.currentTimeMillis();
                AdLoader3 requestLoader = createDspHandler(ad.getDspId());
                // The DSER node sends the ad's play URLs as its tracking URLs, rewritten by the
                // loader when one exists.
                DspStatistics.reportUrls(context, requestLoader != null
                        ? requestLoader.processUrls(ad, ad.eventPlayUrls) : ad.eventPlayUrls);
                DspStatistics.report("DSER", ad);
            }
            String dstLinkStr = HttpHelper.requestSync(
                    DspAdManager.getInstance().getContext(), url, 1,
                    null, false);
            if (TextUtils.isEmpty(dstLinkStr)) {
                DspLog.logMessage("<广告点击>二次请求[" + ad.appDescription
                        + "]失败, 通过链接[" + url + "]"
                        + "响应的信息为空.");
                DspStatistics.reportSecondRequestFail(context, ad);
                return false;
            } else {
                if (DspLog.enabled) {
                    DspLog.info("DSP", "<广告点击>下载二次请求, "
                            + "通过链接[" + url + "]"
                            + "请求到的数据::->" + dstLinkStr);
                }
                JSONObject json = new JSONObject(dstLinkStr);
                if (!json.has("data")) {
                    DspLog.logMessage("<广告点击>二类请求["
                            + ad.appDescription + "]失败, 通过二次请求链接"
                            + "[" + url + "]响应数据无data节点, "
                            + "响应信息::->" + dstLinkStr);
                    DspStatistics.reportSecondRequestFail(context, ad);
                    return false;
                }
                JSONObject data = json.optJSONObject("data");
                String clickId = JsonUtils2.optTrimmedString(data, "clickid", "");
                String dstlink = JsonUtils2.optTrimmedString(data, "dstlink", "");
                if (TextUtils.isEmpty(dstlink)) {
                    DspLog.logMessage("<广告点击>二类请求["
                            + ad.appDescription + "]失败, 通过链接"
                            + "[" + url + "]响应dstlink节点数据为空.");
                    DspStatistics.reportSecondRequestFail(context, ad);
                    return false;
                } else {
                    ad.downloadUrl = dstlink;
                    ad.actionType = 3;
                    ad.cacheKey = clickId;
                    if (ad == null) {
                        DspLog.error("DSP_STATISTICS", "<DSP统计>添加"
                                + "统计节点[DSERS, 二次请求成功]失败, 广告"
                                + "信息对象为空.");
                    } else {
                        DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点"
                                + "[DSERS, 二次请求成功], 广告信息::->"
                                + DspStatistics.describeAd(ad));
                        ad.createdTime = System.currentTimeMillis();
                        AdLoader3 dspAd = createDspHandler(ad.getDspId());
                        // The DSERS node sends the ad's resume URLs, rewritten by the loader when
                        // one exists.
                        DspStatistics.reportUrls(context, dspAd == null ? ad.eventResumeUrls
                                : dspAd.processUrls(ad, ad.eventResumeUrls));
                        DspStatistics.report("DSERS", ad);
                    }
                    return true;
                }
            }
        } catch (Throwable e) {
            DspLog.logError("<广告点击>二次请求失败, 通过链接["
                    + url + "]二次请求异常.", e);
            DspStatistics.reportSecondRequestFail(context, ad);
            return false;
        }
    }

    /**
     * Public entry point, which requires context to be set beforehand; without it the call only
     * logs. The listener is stored before the network check so that a no-network failure reaches
     * it through onShowFailed.
     */
    public final void showAd(RelativeLayout layout, int type, final DspAdLoader.DspAdListener listener) {
        DspLog.info("DSP", "<广告展示>调用展示广告接口准备展示广告, "
                + "广告展示Key::->" + requestKey
                + ", groupType:0, groupId:0.");
        if (context == null) {
            DspLog.error("DSP", "<广告展示>调用展示广告接口"
                    + "准备展示广告, 未调用初始化方法, Context"
                    + "[" + context + "]为空!");
            return;
        }
        groupType = 0;
        groupId = 0;
        this.showCallback = listener;

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // 网络不可用时回调展示失败
            onShowFailed("", "网络不可用, GorupType[0], GorupId[0].");
            return;
        }

        ThreadManager.remove(timeoutTask); // 每次广告开始展示前将超时任务移除，再添加新的任务
        ThreadManager.postSingleAsyncDelayed(timeoutTask);
        // requestKey is the current time in milliseconds. It goes into pendingRequests so later
        // results can be matched, and the same value is passed to loadGroup so this request's
        // loads keep it after the field changes.
        requestKey = System.currentTimeMillis();
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<>(); // 待处理请求Key队列
        }
        pendingRequests.add(requestKey);
        loadGroup(requestKey, layout, type);
    }
    /**
     * 功能描述: 根据组ID获取对应的DSP配置列表，
     * 按广告位类型筛选后根据展示时间段、优先级权重进行过滤，
     * 如果配置信息列表不为空, 则遍历请求对应Dsp信息.
     * @param requestKey 请求Key
     */
    private void loadGroup(final long requestKey, final RelativeLayout layout, final int slot) {
        DspLog.info("DSP", "<广告展示>开始加载组ID[" + requestKey + ", " + pendingRequests
                + ", " + groupId + ", " + slot + "]对应Dsp配置信息.");
        DspConfigLoader loader = DspConfigLoader.getInstance();
        // Configs arrive asynchronously. Only those whose type equals the requested slot go on,
        // together with the requestKey captured for this call, not the current field value.
        loader.loadDspConfig(groupId, new DspConfigLoader.DspConfigCallback() {
            @Override
            public void onSuccess(List<DspConfig2> configs) {
                if (configs == null || configs.isEmpty()) {
                    onShowFailed(null, "加载组ID[" + groupId + "]对应的DSP配置数"
                            + "据为空, 终止广告展示.");
                    return;
                }
                DspLog.info("DSP", "<广告展示>加载组ID[" + groupId + "]对应Dsp配置信息"
                        + "成功, 配置信息条数[" + configs.size() + "].");
                List<DspConfig2> advertisings = new ArrayList<>();
                for (DspConfig2 ad: configs) {
                    if (slot == ad.type) {
                        advertisings.add(ad);
                    }
                }
                filterAndRequest(DspAdManager.this, requestKey, layout, advertisings);
            }

            @Override
            public void onFailure(String message) {
                onShowFailed(null, "加载组ID[" + groupId
                        + "]对应DSP配置数据失败, 终止广告展示"
                        + "(错误代码[-1], 内容[" + message + "]).");
                // On failure the key is also removed from pendingRequests, because onShowFailed
                // clears only requestKey, the cache entry and the listener.
                if (pendingRequests != null && pendingRequests.contains(requestKey)) {
                    pendingRequests.remove(Long.valueOf(requestKey));
                }
            }
        });
    }

    /**
     * 功能描述: 执行广告展示失败后的逻辑.
     * <br>1.移除展示超时任务, 存在展示回调时回调展示失败;
     * <br>2.清空当前请求的广告缓存及广告展示相关标识.
     * @param adId 广告标识
     * @param msg 展示失败信息备注
     */
    final void onShowFailed(String adId, String msg) {
        // All failure paths end here. The timeout is cancelled and onAdEnd receives the message.
        // The cache entry is removed before requestKey is zeroed, because it is keyed by that
        // value. Resetting requestKey and showCallback makes any later DSP result be abandoned.
        ThreadManager.remove(timeoutTask);
        if (showCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            showCallback.onAdEnd(adId, bundle);
        }
        if (adCache != null) {
            adCache.remove(String.valueOf(requestKey));
        }
        requestKey = 0;
        showCallback = null;
        DspLog.error("DSP", "<广告展示>展示广告失败::->" + msg);
    }

    /**
     * Returns the field as it is and only logs when it is null. Several callers invoke it just for
     * that log.
     */
    public final Context getContext() {
        if (context == null) {
            DspLog.logMessage("<异常>DspAdManager.getContext()返回null.");
        }
        return context;
    }

    /**
     * 功能描述: 展示超时任务, 超时后按展示失败处理.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // showAd posts this task and removes any earlier copy; success and failure remove it
            // again. If it runs first, the request fails with a timeout message.
            onShowFailed("", "加载Dsp广告展示超时!");
        }
    };

    private static void filterAndRequest(DspAdManager manager,
                                         final long requestKey,
                                         RelativeLayout layout, List<DspConfig2> advertisings) {
        // An empty candidate list fails the request at once and removes its key from
        // pendingRequests.
        if (advertisings.isEmpty()) {
            manager.onShowFailed(null, "加载DSP配置数据为空, 终止广告展示.");
            if (manager.pendingRequests != null && manager.pendingRequests.contains(requestKey)) {
                manager.pendingRequests.remove(Long.valueOf(requestKey));
            }
            return;
        }
        // 1.过滤不在当前展示时间段内Dsp配置信息
        DspLog.info("DSP", "<广告展示>开始过滤不在当前展示时间段内Dsp配置信息,"
                + " Dsp配置信息数量["
                + requestKey + ", " + manager.pendingRequests + ", " + advertisings.size() + "].");
        // Null configs are dropped without logging; configs outside their available period are
        // logged and skipped.
        List<DspConfig2> advertisings2 = new ArrayList<>();
        for (DspConfig2 ad: advertisings) {
            if (ad != null && ad.isInAvailablePeriod()) {
                advertisings2.add(ad);
            } else if (ad != null) {
                DspLog.debug("DSP", "<筛选Dsp>Dsp不在有效展示"
                        + "时间段内[" + ad.availablePeriod + "], 忽略"
                        + "该Dsp::->" + ad.toString());
            }
        }
        DspLog.info("DSP", "<广告展示>完成展示时间段过滤, 开始筛选Dsp配置信"
                + "息, Dsp配置信息数量[" + advertisings2.size() + "].");
        // 2.筛选Dsp配置信息
        List<DspConfig2> advertisings3 = selectDspConfigs(null, advertisings2);
        if (advertisings3 == null || advertisings3.isEmpty()) {
            manager.onShowFailed(null, "过滤、筛选完后的Dsp"
                    + "配置信息列表为空!");
            if (manager.pendingRequests != null && manager.pendingRequests.contains(requestKey)) {
                manager.pendingRequests.remove(Long.valueOf(requestKey));
            }
        } else {
            // 按优先级排序
            Collections.sort(advertisings3, new PriorityComparator(manager));
            DspLog.info("DSP", "<广告展示>完成Dsp配置信息筛"
                    + "选, 开始遍历请求Dsp配置信息对应的广告数据,"
                    + " Dsp配置信息数量[" + advertisings3.size() + "],"
                    + " 请求Key::->" + manager.requestKey);
            long loadTimeOut, loadMaxTimeOut;
            for (int i = 0, len = advertisings3.size(); i < len; i++) {
                DspConfig2 dspConfig = advertisings3.get(i);
                // Loads are staggered. Pick i waits i * 10 s and is given (30 - i * 10) s, so
                // three picks get delays of 0, 10 and 20 s and limits of 30, 20 and 10 s.
                loadTimeOut = i * 10 * 1000;
                loadMaxTimeOut = (30 - (i * 10)) * 1000;
                AdLoader3 adLoaderDsp = createDspHandler(dspConfig.dspId);
                if (dspConfig == null || adLoaderDsp == null) {
                    DspLog.logMessage("<广告展示>加载DSP对应广告信息失败, 通过DspId["
                            + (dspConfig == null ? "配置信息为空" : dspConfig.dspId) + "]无法进行识别Dsp.");
                    continue;
                }
                DspLog.info("DSP", "<广告展示>开始加载DSP对应"
                        + "广告信息, Dsp配置信息["
                        + requestKey + "," + dspConfig.toString() + "]-"
                        + "-对应DSP管理类对象["
                        + adLoaderDsp + "]-"
                        + "-加载资源延时时长[" + loadTimeOut + "]-"
                        + "-加载资源超时时长[" + loadMaxTimeOut + "]-"
                        + "--请求Key[" + manager.requestKey + "].");
                manager.getContext();
                int groupType = manager.groupType;
                long groupId = manager.groupId;
                if (dspConfig == null) {
                    DspLog.error("DSP_STATISTICS", "<DSP统计>添加统计节点[REQT, 请求"
                            + "广告]失败, Dsp配置信息对象为空.");
                } else {
                    // A minimal AdInfo carrying only the config and the group is built just to
                    // report the REQT node for this load.
                    AdInfo ad = new AdInfo();
                    ad.dspConfig = dspConfig;
                    // 广告组信息
                    ad.groupType = groupType;
                    ad.groupId = groupId;
                    DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点"
                            + "[REQT, 请求广告], 广告信息::->"
                            + DspStatistics.describeAd(ad));
                    DspStatistics.report("REQT", ad);
                }
                // Each load gets its own AdLoadResultHandler bound to this requestKey and layout.
                // The first DSP to finish loading resources while the request is pending is the
                // one shown.
                adLoaderDsp.load(loadTimeOut, loadMaxTimeOut, dspConfig,
                        new AdLoadResultHandler(manager, dspConfig, requestKey, layout));
            }
        }
    }

    /**
     * Adds one to a stored counter chosen by getDspType: BANNER_COUNT for 1, SCREEN_COUNT for 2
     * and SPLASH_COUNT for 3. Other types and a null ad change nothing.
     */
    static void recordShowCount(DspAdManager manager, AdInfo adInfo) {
        if (adInfo != null) {
            switch (adInfo.getDspType()) {
                case 1: {
                    // 横幅展示次数加1
                    DspConfig.getInstance(manager.context);
                    SpUtils.init(DspConfig.context);
                    int bannerShowCount = SpUtils.getInt("BANNER_COUNT") + 1;
                    SpUtils.init(DspConfig.context);
                    SpUtils.putInt("BANNER_COUNT", bannerShowCount);
                    break;
                }
                    
                case 2: {
                    // 全屏展示次数加1
                    DspConfig.getInstance(manager.context);
                    SpUtils.init(DspConfig.context);
                    int screenShowCount = SpUtils.getInt("SCREEN_COUNT") + 1;
                    SpUtils.init(DspConfig.context);
                    SpUtils.putInt("SCREEN_COUNT", screenShowCount);
                    break;
                }
                    
                case 3: {
                    // 开屏展示次数加1
                    DspConfig.getInstance(manager.context);
                    SpUtils.init(DspConfig.context);
                    int splashShowCount = SpUtils.getInt("SPLASH_COUNT") + 1;
                    SpUtils.init(DspConfig.context);
                    SpUtils.putInt("SPLASH_COUNT", splashShowCount);
                    break;
                }
                    
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by AdLoadResultHandler. Loaders call onAdLoaded when ad data arrives,
     * onResourceLoaded when the ad is ready to show, and onError on failure.
     */
    public interface AdLoadCallback {
        void onAdLoaded(AdInfo ad);
        void onResourceLoaded(AdInfo ad);
        void onError();
    }
}
