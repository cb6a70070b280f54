/*
 * Builds and sends the AdView ad request and rewrites tracking URL placeholders in the ads that
 * come back. onLoadError appends a query string from buildRequestParams to the given base URL and
 * issues an async GET whose result goes to requestCallback. Responses are parsed by the
 * AdViewResponse from createAdDataParser. When an ad is ready, onAdReady runs processUrls over its
 * download, install, other and active tracking lists. processUrl fills click-coordinate and
 * click-id placeholders from the ad's clickCoords and cacheKey, and isAdViewDsp matches the dsp id
 * this class handles.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AdView DSP数据拉取, 数据加工.
 */
public final class AdViewDsp extends AdLoader3 {

    @Override
    public final void onLoadError(String dspName) {
        // dspName is used as the base URL; the parameters start with "?", so plain concatenation
        // gives the full GET URL. buildRequestParams reads dspConfig directly, so with a null
        // config it stops after "?n=1&appid=" and only that prefix is sent.
        String reqParams = StringUtils.toStringSafe(buildRequestParams(DspAdManager.getInstance().getContext(), dspConfig));

        // DSP标识
        String adSlotId = dspConfig != null ? dspConfig.dspId : "null";

        DspLog.info("DSP", "<广告拉取>AdView DSP[" + adSlotId + "]广告请求链接[" + dspName + "], 参数::->" + reqParams);
        Context context = DspAdManager.getInstance().getContext();
        Map<String, String> headerParams = new HashMap<String, String>();
        // 无论什么设备都不支持GZIP压缩
        headerParams.put("Accept-Encoding", "");
        HttpHelper.getAsync(context, headerParams, dspName + reqParams, requestCallback);
    }

    @Override
    public final String getDspName() {
        return "AdView";
    }

    @Override
    public final AdDataParser createAdDataParser() {
        return new AdViewResponse();
    }

    /**
     * Appends parameters in a fixed order: free-text values go through encodeParam, while numbers
     * and fixed flags are appended raw. Any throw is logged and the buffer is returned holding
     * whatever was appended before it, never null.
     */
    private static StringBuffer buildRequestParams(Context context, DspConfig2 dspConfig) {
        StringBuffer reqParams = new StringBuffer();
        try {
            // 当前毫秒值
            long time = System.currentTimeMillis();

            int pt = 6, weight = 0, height = 0;
            // 添加请求广告的数量
            reqParams.append("?n=1");
            // 设置adview的appid
            reqParams.append("&appid=");
            reqParams.append(dspConfig.getAppId());
            // Types 1, 2 and 3 pick a fixed pt and slot size; for example type 2 sends
            // pt=1&w=600&h=500. Any other type keeps pt=6, w=0 and h=0 and adds posId from
            // adSlotId, which therefore comes before pt.
            switch (dspConfig.type) {
                case 1:
                    pt = 0;
                    weight = 640;
                    height = 100;
                    break;
                case 2:
                    pt = 1;
                    weight = 600;
                    height = 500;
                    break;
                case 3:
                    pt = 4;
                    weight = 480;
                    height = 800;
                    break;
                default:
                    // 广告位id
                    reqParams.append("&posId=");
                    reqParams.append(dspConfig.adSlotId);
            }
            // 请求广告的类型
            reqParams.append("&pt=");
            reqParams.append(pt);
            // 广告位宽度
            reqParams.append("&w=");
            reqParams.append(weight);
            // 广告位高度
            reqParams.append("&h=");
            reqParams.append(height);
            // 请求广告内容的类型
            reqParams.append("&html5=0");
            reqParams.append("&supmacro=1");
            // 广告被点击时直接跳转到landingUrl或者是到adview中介
            reqParams.append("&supGdtUrl=");
            reqParams.append(dspConfig.redirectDownload ? 1 : 0);
            // 设备IP地址
            reqParams.append("&ip=");
            reqParams.append(encodeParam(DspAdSdk.getIp()));
            // 手机操作系统
            reqParams.append("&os=0");
            // 手机操作系统版本
            reqParams.append("&bdr=");
            reqParams.append(encodeParam(DeviceInfo4.getOsVersion()));
            // 手机型号
            reqParams.append("&tp=");
            reqParams.append(encodeParam(DeviceInfo4.getModel()));
            // 手机品牌
            reqParams.append("&brd=");
            reqParams.append(encodeParam(DeviceInfo4.getBrand()));
            // 屏幕分辨率宽度
            int[] tmpRe = DspUtils.getScreenSize(context);
            reqParams.append("&sw=");
            reqParams.append(tmpRe[0]);
            // 屏幕分辨率高度
            reqParams.append("&sh=");
            reqParams.append(tmpRe[1]);
            // 屏幕分辨率 getDensity
            reqParams.append("&deny=");
            reqParams.append(DspUtils.getDensity(context));
            reqParams.append("&andt=0");
            // 手机IMEI号
            reqParams.append("&sn=");
            reqParams.append(encodeParam(DspUtils.getDeviceId2(context)));
            // mac地址
            reqParams.append("&mc=");
            reqParams.append(encodeParam(DspUtils.getMacAddress(context)));
            // android Id
            reqParams.append("&andid=");
            reqParams.append(encodeParam(DspUtils.getAndroidId(context)));
            // 网络类型
            int nt = NetworkUtils.getNetworkType(context);
            String netType = "";
            // Only the codes 1 to 4 map to a label; any other network type leaves netType empty,
            // and the nt parameter is then left out entirely.
            switch (nt) {
                case 2:
                    netType = "2g";
                    break;
                case 3:
                    netType = "3g";
                    break;
                case 4:
                    netType = "4g";
                    break;
                case 1:
                    netType = "wifi";
                    break;
            }
            if (!TextUtils.isEmpty(netType)) {
                reqParams.append("&nt=");
                reqParams.append(netType);
            }

            // 国际移动用户识别码
            String imsi = DspUtils.getSubscriberId(context);
            // 运营商id (IMSI前5位)
            String operatorId = "";
            // An IMSI that is empty or shorter than five characters gives an empty nop, and that
            // same empty string then goes into the token input.
            if (!TextUtils.isEmpty(imsi) && imsi.length() >= 5) {
                operatorId = imsi.substring(0, 5);
            }
            reqParams.append("&nop=");
            reqParams.append(operatorId);
            reqParams.append("&imsi=");
            reqParams.append(encodeParam(imsi));
            // 请求广告的类型 0:普通插屏和全屏
            reqParams.append("&tab=0");
            // User-Agent
            reqParams.append("&ua=");
            reqParams.append(encodeParam(DspUtils.getUserAgent(context)));
            // 显示模版
            reqParams.append("&tm=0");
            // 应用包名
            reqParams.append("&pack=");
            reqParams.append(dspConfig.getPkgName());
            // 当前时间戳
            reqParams.append("&time=");
            reqParams.append(time);

            // token: appId + 设备号 + "0" + 运营商id + 包名 + 时间戳 + 密钥 的摘要
            StringBuilder builder = new StringBuilder();
            builder.append(dspConfig.getAppId());
            builder.append(DspUtils.getDeviceId2(context));
            builder.append("0");
            builder.append(operatorId).append(dspConfig.getPkgName());
            // The same time value feeds both the time parameter and the digest, so the two always
            // agree; the secret key joins the digest input but is never sent as a parameter.
            builder.append(time);
            builder.append(dspConfig.getSecretKey());
            String token = Md5Utils.md5Hex(builder.toString());
            reqParams.append("&token=");
            reqParams.append(token);
        } catch (Throwable e) {
            DspLog.logError("<DSP拉取>构造AdView Dsp请求广告参数异常.", e);
        }
        return reqParams;
    }

    /**
     * String.valueOf turns null into the text "null", which is then encoded and sent; UTF-8 is
     * always supported by Java, so the raw-text fallback is not expected to run.
     */
    private static String encodeParam(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public final void onAdReady(AdInfo ad) {
        if (ad == null) return;

        ad.createdTime = 0L;

        // 处理上报链接宏(替换)
        processUrls(ad, ad.eventStartDownloadUrls);
        processUrls(ad, ad.eventCompleteDownloadUrls);
        processUrls(ad, ad.eventDownloadFailUrls);
        processUrls(ad, ad.eventStartInstallUrls);
        processUrls(ad, ad.eventInstallUrls);
        processUrls(ad, ad.eventOtherUrls);
        processUrls(ad, ad.eventActiveUrls);
    }

    @Override
    public final List<String> processUrls(AdInfo ad, List<String> inputUrls) {
        // Mutates inputUrls in place and returns the same list; empty entries are kept as they
        // are.
        if (ad == null || inputUrls == null || inputUrls.isEmpty()) return inputUrls;

        for (int i = 0; i < inputUrls.size(); ++i) {
            String url = inputUrls.get(i);
            if (!TextUtils.isEmpty(url)) inputUrls.set(i, processUrl(ad, url));
        }

        return inputUrls;
    }

    @Override
    public final String processUrl(AdInfo ad, String inputUrl) {
        if (ad == null || TextUtils.isEmpty(inputUrl)) return inputUrl;

        String retUrl = inputUrl;

        try {
            // Keys ending in _A feed the absolute placeholders and keys ending in _R the relative
            // ones; for example DX_A = 120 turns __DOWN_X_A__ into "120". A missing key becomes
            // the text "null", and with no coordinates at all every coordinate placeholder stays
            // in the URL.
            Map<String, Integer> coordinates = ad.clickCoords;

            CharSequence v;

            if (coordinates != null && !coordinates.isEmpty()) {
                // 绝对坐标相关
                v = "__DOWN_X_A__";
                // The placeholder names contain only letters and underscores, so replaceAll acts
                // here as a plain text replacement.
                if (retUrl.indexOf((String) v) >= 0) {
                    retUrl = retUrl.replaceAll((String) v, String.valueOf(coordinates.get("DX_A")));
                }
                v = "__DOWN_Y_A__";
                if (retUrl.indexOf((String) v) >= 0) {
                    retUrl = retUrl.replaceAll((String) v, String.valueOf(coordinates.get("DY_A")));
                }
                v = "__UP_X_A__";
                if (retUrl.indexOf((String) v) >= 0) {
                    retUrl = retUrl.replaceAll((String) v, String.valueOf(coordinates.get("UX_A")));
                }
                v = "__UP_Y_A__";
                if (retUrl.indexOf((String) v) >= 0) {
                    retUrl = retUrl.replaceAll((String) v, String.valueOf(coordinates.get("UY_A")));
                }

                // 相对坐标相关
                v = "__DOWN_X__";
                if (retUrl.indexOf((String) v) >= 0) {
                    retUrl = retUrl.replaceAll((String) v, String.valueOf(coordinates.get("DX_R")));
                }
                v = "__DOWN_Y__";
                if (retUrl.indexOf((String) v) >= 0) {
                    retUrl = retUrl.replaceAll((String) v, String.valueOf(coordinates.get("DY_R")));
                }
                v = "__UP_X__";
                if (retUrl.indexOf((String) v) >= 0) {
                    retUrl = retUrl.replaceAll((String) v, String.valueOf(coordinates.get("UX_R")));
                }
                v = "__UP_Y__";
                if (retUrl.indexOf((String) v) >= 0) {
                    retUrl = retUrl.replaceAll((String) v, String.valueOf(coordinates.get("UY_R")));
                }
            }

            // 点击标识相关
            if (!TextUtils.isEmpty(ad.cacheKey)) {
                v = "__CLICK_ID__";
                if (retUrl.indexOf((String) v) >= 0) {
                    retUrl = retUrl.replaceAll((String) v, ad.cacheKey);
                }
            }

        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        }

        return retUrl;
    }

    /**
     * 判断要拉取的广告所属的DSP是否为当前处理类处理的DSP.
     * <p>
     * AdView的dspId为dsp_25919584
     * </p>
     *
     * @param dspId 广告所属的DSP标识
     * @return true-拉取的广告所属的DSP为当前DSP类处理的DSP, false-否则
     */
    public static boolean isAdViewDsp(String dspId) {
        // Exact, case-sensitive match; a null dspId gives false.
        return "dsp_25919584".equals(dspId);
    }

}
