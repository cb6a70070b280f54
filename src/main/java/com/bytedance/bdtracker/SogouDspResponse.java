/*
 * Parses the DSP's reply into SogouAdItem objects and converts each one into an AdInfo whose
 * click, download and tracking URLs carry a device query string. parseResponse must run before
 * loadAds, which reads the stored requestId and ads. Each ad's click URL and monitor URL share one
 * query, built from screen size, network type and device identifiers.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜狗DSP请求广告数据
 */
public final class SogouDspResponse extends AdDataParser {
    
    private String requestId;
    private List<SogouAdItem> ads;
    
	@Override
	public final void parseResponse(JSONObject adResponseJson) {
		// Because of the trailing OR, only the presence of data decides this test. A reply with
		// any code is parsed as long as it has data.
		if (adResponseJson.optInt("code", -1) == 0 && adResponseJson.has("data")
				|| adResponseJson.has("data")) {
			JSONObject dataJson = null;
			try {
				// The data object is serialised, URL-decoded as UTF-8 and parsed again. If that
				// fails, the undecoded object is used.
				dataJson = new JSONObject(
						URLDecoder.decode(StringUtils.toStringSafe(adResponseJson.optJSONObject("data")), "UTF-8"));
			} catch (Exception e) {
				DspLog.errorWithThrowable("DSP", "<DSP拉取>对搜狗Dsp响应广告数据进行URLDecoder异常.", e);
				dataJson = adResponseJson.optJSONObject("data");
			}
			// When data is not an object, both requestId and ads stay unset.
			if (dataJson == null) {
				return;
			}
			
			this.requestId = JsonUtils2.optTrimmedString(dataJson, "requestId", "");
			if (dataJson.has("adList")) {
				JSONArray adList = dataJson.optJSONArray("adList");
				// parseList returns null for an empty array, and loadAds treats that as no ads.
				this.ads = SogouAdItem.parseList(adList);
			}
		}
	}

	@Override
	public final List<AdInfo> loadAds(Context context, DspConfig2 dspInfo) {
	    
		if (dspInfo == null) {
			DspLog.error("DSP", "<DSP拉取>根据搜狗广告响应对象生成ZZAdEntity对象失败"
					+ ", Dsp配置信息对象[" + dspInfo + "]为空.");
			return null;
		}
		
	    if (this.ads == null || this.ads.isEmpty()) {
			DspLog.error("DSP", "<DSP拉取>根据搜狗广告响应对象生成ZZAdEntity对象失败"
					+ ", 广告信息列表为空.");
			return null;
	    }
	    
	    List<AdInfo> totalAd = new ArrayList<AdInfo>();
	    for (SogouAdItem sogouAd : ads) {
	    	AdInfo adInfo = null;
	    	adInfo = parseAd(context, requestId, sogouAd, dspInfo);
	    	if (adInfo != null) {
	    		totalAd.add(adInfo);
	    	}
	    }
	    
	    return totalAd;
    }
	
	private AdInfo parseAd(Context context, String requestId, SogouAdItem sogouAd, DspConfig2 dspConfig) {
		AdInfo ad = null;
    	if (sogouAd == null || dspConfig == null) {
    		DspLog.error("DSP", "<DSP拉取>根据搜狗响应广告对象生成ZZAdEntity对象失败"
					+ ", 搜狗广告信息对象[" + sogouAd + "]或Dsp配置信息对象[" + dspConfig + "]为空.");
			return ad;
		}
		ad = new AdInfo();
		ad.adId = String.valueOf(sogouAd.adId);

		int actionType = 0;
		// Item type 1 gives action 2, types 0 and 2 give action 3, and any other type keeps 0.
		switch (sogouAd.type) {
		case 1 :
			actionType = 2;
			break;
		case 0 :
		case 2 :
			actionType = 3;
			break;
		}
		ad.actionType = actionType;
		ad.title = sogouAd.title;
		ad.content = sogouAd.summary;
		// Only one of logoUrl and imgUrl gets a value from SogouAdItem. It sets coverImage for
		// types 0 and 2 and imageUrl for all other types.
		ad.logoUrl = sogouAd.coverImage;
		ad.imgUrl = sogouAd.imageUrl;
		ad.packageName = sogouAd.packageName;

		StringBuffer requestParams = new StringBuffer();
		// Several parameters, such as __catalogId, __browser, __lng and __lat, are sent with empty
		// values.
		requestParams.append("__catalogId=");
		requestParams.append("&__terminal=").append(1);
		requestParams.append("&__model=").append(Uri.encode(DeviceInfo4.getModel()));
		requestParams.append("&__os=").append(Uri.encode(DeviceInfo4.getOsVersion()));

		int[] screenSizes = DspUtils.getScreenSize(context);
		requestParams.append("&__resolution=").append(screenSizes[0] + "*" + screenSizes[1]);

		requestParams.append("&__browser=");
		requestParams.append("&__requestId=").append(requestId);

		requestParams.append("&__deviceId=").append(DspUtils.getAndroidId(context));
		requestParams.append("&__mac=").append(DspUtils.getMacAddress(context));

		int networkValue;
		int networkType = NetworkUtils.getNetworkType(context);
		switch (networkType) {
		case 1 :
			networkValue = 6;
			break;
		case 2 :
			networkValue = 2;
			break;
		case 3 :
			networkValue = 3;
			break;
		case 4 :
			networkValue = 4;
			break;
		default :
			networkValue = 1;
			break;
		}
		requestParams.append("&__network=").append(networkValue);

		requestParams.append("&__lng=");
		requestParams.append("&__lat=");
		requestParams.append("&__imei=").append(DspUtils.getDeviceId2(context));

		String urlParams = StringUtils.toStringSafe(requestParams);

		// 落地页地址, 同时作为下载地址
		String clickUrl = appendQuery(sogouAd.link, urlParams);
		ad.detailUrl = clickUrl;
		ad.downloadUrl = ad.detailUrl;
		
        // view type
	    int adStyle = -1;
	    ad.viewType = resolveAdType(adStyle, ad, dspConfig);
		
	    ad.dspConfig = dspConfig;
		
		List<String> monitors = new ArrayList<String>();
		String monitorUrl = appendQuery(sogouAd.trackUrl, urlParams);
		monitors.add(monitorUrl);
		// The trackUrl, with the same query appended, is the only entry in the event URL map.
		ad.setEventUrlMap(monitors);

		return ad;
	}
	
	/**
	 * Appends the query after ? when the link has no ?, or after & otherwise. For example, link
	 * a?x=1 with query b=2 gives a?x=1&b=2. An empty link or query returns the link unchanged.
	 */
	private static String appendQuery(String adLink, String query) {
		String targetUrl = adLink;
		if (TextUtils.isEmpty(adLink) || TextUtils.isEmpty(query)) {
			return targetUrl;
		}
		StringBuffer buffer = new StringBuffer(adLink);
		if (adLink.indexOf("?") < 0) {
			buffer.append("?");
		} else {
			buffer.append("&");
		}
		buffer.append(query);
		targetUrl = buffer.toString();
		
		return targetUrl;
	}
}
