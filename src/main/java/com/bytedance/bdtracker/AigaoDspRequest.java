/*
 * Builds a JSON ad request from device, SIM and network identifiers plus an ad slot derived from
 * the DSP config. onLoadError posts that body asynchronously through HttpHelper to the inherited
 * requestCallback. Replies are parsed by AdResponseParser2. After ads arrive, onAdReady rewrites
 * the ad's event tracking URL lists in place through a chain of calls: processUrlMap calls
 * processUrls for each list, and processUrls calls processUrl for each URL. processUrl swaps
 * placeholder tokens for click coordinates, the creation time, the cache key and display size
 * values.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

/**
 * 爱告DSP请求管理类
 */
public final class AigaoDspRequest extends AdLoader3 {

	@Override
	public final String getDspName() {
	    return "爱告";
    }

	@Override
	public final AdDataParser createAdDataParser() {
		return new AdResponseParser2();
	}
	
    /**
     * AdRequestInfo2 is filled field by field. If any step throws, the error is logged and the
     * partly filled object is still serialised, so the fields after the failing step keep their
     * defaults.
     */
    private static JSONObject buildRequestJson(Context context, DspConfig2 dspInfo) {
    	
    	AdRequestInfo2 requestInfo = new AdRequestInfo2();
		try {
			requestInfo.mid = DeviceIdProvider.getDeviceId(context);

			String appKey = "YOUR_APP_ID";
			requestInfo.appId = appKey;
			
			String sdkName = DeviceInfo4.getSdkName();
			requestInfo.channelId = sdkName;
			
			String sdkVersion = DeviceInfo4.getSdkVersion();
			requestInfo.subChannelId = sdkVersion;
			requestInfo.extras = null;
			
			String imei = DspUtils.getDeviceId2(context);
			requestInfo.imei = imei;
			
			String imsi = DspUtils.getSubscriberId(context);
			requestInfo.imsi = imsi;
			
			int networkType = DspUtils.getOperatorType(context);
			requestInfo.network = networkType;
			
			String simCardType = DeviceInfo4.getCarrierName(context);
			requestInfo.cardType = simCardType;
			
			String simOperator = DspUtils.getSimOperator2(context);
			requestInfo.simOperator = simOperator;
			
			DeviceInfo3 deviceInfo = new DeviceInfo3();
			deviceInfo.vendor = DeviceInfo4.getBrand();
			
			String androidId = DspUtils.getAndroidId(context);
			deviceInfo.androidId = androidId;
			
			String mac = DspUtils.getMacAddress(context);
			deviceInfo.mac = mac;

			String ua = DspUtils.getUserAgent(context);
			deviceInfo.userAgent = ua;
			
			int dpi = DspUtils.getDensityDpi(context);
			deviceInfo.dpi = dpi;
			
			requestInfo.deviceInfo = deviceInfo;
			
			AdSlotInfo adslot = new AdSlotInfo();
			
			// Slot width, height and floor price are always sent as zero. Only the material type
			// and config id vary with the DSP config.
			int adWidth = 0;
			adslot.width = adWidth;

			int adHeight = 0;
			adslot.height = adHeight;
			
			double bidFloor = 0;
			adslot.bidFloor = bidFloor;
			
			int adTypeValue;
			int dspType = dspInfo.type;
			// Types 1 to 4 pass through unchanged. Any other type, for example 7, falls back to 1.
			switch (dspType) {
			case 1 :
				adTypeValue = 1;
				break;
			case 2 :
				adTypeValue = 2;
				break;
			case 3 :
				adTypeValue = 3;
				break;
			case 4 :
				adTypeValue = 4;
				break;
			default :
				adTypeValue = 1;
				break;
			}
			adslot.adType = adTypeValue;
			
			adslot.configId = dspInfo.configId;
			
			requestInfo.adSlot = adslot;
			
			requestInfo.extraText = "2.4.5";
		} catch (Throwable e) {
			DspLog.logError("<DSP拉取>构造爱告SSP请求广告参数异常.", e);
		}
		
		return AdRequestInfo2.toJson(context, requestInfo);
    }

	@Override
	public final void onLoadError(String requestUrl) {
		// The body is rebuilt on each call from the shared manager's context and the inherited
		// dspConfig, then turned into a string for the POST payload.
		String jsonStr = StringUtils.toStringSafe(buildRequestJson(DspAdManager.getInstance().getContext(), dspConfig));
		
		DspLog.info("DSP", "<广告拉取>爱告SSP[" + (dspConfig != null ? dspConfig.dspId : "null") + "]广告请求链接[" + requestUrl + "], 参数::->" + jsonStr);
		
		HttpHelper.postDataAsync(DspAdManager.getInstance().getContext(), requestUrl, jsonStr, requestCallback);
	}
	
	@Override
	public final void onAdReady(AdInfo adEntity) {
		if (adEntity == null) {
			return;
		}
		
		// createdTime is zeroed before the rewrites, so processUrl leaves any :ZZ_TIME_S: token in
		// these lists unreplaced.
		adEntity.createdTime = 0L;
		
		// processUrls edits each list in place, so its return values are not needed here. Seven
		// event lists are rewritten; the click and open lists are not among them.
		processUrls(adEntity, adEntity.eventStartDownloadUrls);
		processUrls(adEntity, adEntity.eventCompleteDownloadUrls);
		processUrls(adEntity, adEntity.eventDownloadFailUrls);
		
		processUrls(adEntity, adEntity.eventStartInstallUrls);
		processUrls(adEntity, adEntity.eventInstallUrls);
		processUrls(adEntity, adEntity.eventOtherUrls);
		
		processUrls(adEntity, adEntity.eventActiveUrls);
	}
	
	@Override
	public final Map<Long, List<String>> processUrlMap(AdInfo adEntity, Map<Long, List<String>> urlMap) {
		// A null ad, or a null or empty map, comes back as the same instance. Otherwise a new
		// HashMap is built with the same keys.
		if (adEntity == null || urlMap == null || urlMap.isEmpty()) {
			return urlMap;
		}
		
		try {
			Map<Long, List<String>> newMap = new HashMap<Long, List<String>>();
			Set<Entry<Long, List<String>>> entrySet = urlMap.entrySet();
			for (Entry<Long, List<String>> entry : entrySet) {
				// processUrls rewrites each list in place, so the lists inside the original map
				// change too, even though a new map is returned.
				List<String> monitorUrlList = processUrls(adEntity, entry.getValue());
				newMap.put(entry.getKey(), monitorUrlList);
			}
			return newMap;
		} catch (Throwable e) {
			return urlMap;
		}
	}
	
	@Override
	public final List<String> processUrls(AdInfo adEntity, List<String> monitorUrlList) {
		if (adEntity == null || monitorUrlList == null || monitorUrlList.isEmpty()) {
			return monitorUrlList;
		}
		
		// Null and empty entries are left in their slots. Every other entry is replaced by its
		// processUrl result, so the list must be mutable.
		for (int i = 0; i < monitorUrlList.size(); i++) {
			String monitorUrl = monitorUrlList.get(i);
			if (!TextUtils.isEmpty(monitorUrl)) {
				monitorUrlList.set(i, processUrl(adEntity, monitorUrl));
			}
		}
		
		return monitorUrlList;
	}

	@Override
	public final String processUrl(AdInfo adEntity, String monitorUrl) {
		if (adEntity == null) {
			return monitorUrl;
		}
		
		if (TextUtils.isEmpty(monitorUrl)) {
			return monitorUrl;
		}
		
		try {
			// Coordinate tokens are replaced only when the ad has a non-empty clickCoords map. A
			// key missing from the map, such as DX_A, is written as the text null.
			Map<String, Integer> relativeCoordinateMap = adEntity.clickCoords;
			if (relativeCoordinateMap != null && !relativeCoordinateMap.isEmpty()) {
				int indexOfDxa = monitorUrl.indexOf(":ZZ_DX_A:");
				if (indexOfDxa >= 0) {
					// replaceAll treats the token as a regular expression. These tokens contain
					// only colons, capital letters and underscores, so they match literally.
					monitorUrl = monitorUrl.replaceAll(":ZZ_DX_A:", String.valueOf(relativeCoordinateMap.get("DX_A")));
				}

				int indexOfDya = monitorUrl.indexOf(":ZZ_DY_A:");
				if (indexOfDya >= 0) {
					monitorUrl = monitorUrl.replaceAll(":ZZ_DY_A:", String.valueOf(relativeCoordinateMap.get("DY_A")));
				}

				int indexOfDxr = monitorUrl.indexOf(":ZZ_DX_R:");
				if (indexOfDxr >= 0) {
					monitorUrl = monitorUrl.replaceAll(":ZZ_DX_R:", String.valueOf(relativeCoordinateMap.get("DX_R")));
				}

				int indexOfDyr = monitorUrl.indexOf(":ZZ_DY_R:");
				if (indexOfDyr >= 0) {
					monitorUrl = monitorUrl.replaceAll(":ZZ_DY_R:", String.valueOf(relativeCoordinateMap.get("DY_R")));
				}

				int indexOfUxa = monitorUrl.indexOf(":ZZ_UX_A:");
				if (indexOfUxa >= 0) {
					monitorUrl = monitorUrl.replaceAll(":ZZ_UX_A:", String.valueOf(relativeCoordinateMap.get("UX_A")));
				}

				int indexOfUya = monitorUrl.indexOf(":ZZ_UY_A:");
				if (indexOfUya >= 0) {
					monitorUrl = monitorUrl.replaceAll(":ZZ_UY_A:", String.valueOf(relativeCoordinateMap.get("UY_A")));
				}

				int indexOfUxr = monitorUrl.indexOf(":ZZ_UX_R:");
				if (indexOfUxr >= 0) {
					monitorUrl = monitorUrl.replaceAll(":ZZ_UX_R:", String.valueOf(relativeCoordinateMap.get("UX_R")));
				}

				int indexOfUyr = monitorUrl.indexOf(":ZZ_UY_R:");
				if (indexOfUyr >= 0) {
					monitorUrl = monitorUrl.replaceAll(":ZZ_UY_R:", String.valueOf(relativeCoordinateMap.get("UY_R")));
				}
			}
			
			long createdTime = adEntity.createdTime;
			// The timestamp token is filled only when createdTime is positive.
			if (createdTime > 0) {
				int indexOfTs = monitorUrl.indexOf(":ZZ_TIME_S:");
				if (indexOfTs >= 0) {
					monitorUrl = monitorUrl.replaceAll(":ZZ_TIME_S:", String.valueOf(createdTime));
				}
			}
			
			String cacheKey = adEntity.cacheKey;
			// The download click id token takes the ad's cacheKey. It is left in place when the
			// key is empty.
			if (!TextUtils.isEmpty(cacheKey)) {
				int indexOfClickId = monitorUrl.indexOf(":ZZ_DOWNLOAD_CLICK_ID:");
				if (indexOfClickId >= 0) {
					monitorUrl = monitorUrl.replaceAll(":ZZ_DOWNLOAD_CLICK_ID:", cacheKey);
				}
			}

			if (monitorUrl.indexOf(":ZZ_WIDTH:") >= 0 || monitorUrl.indexOf(":ZZ_HEIGHT:") >= 0) {
				int realWidth = 0;
				int realHeight = 0;

				// A width ratio strictly between 0 and 1 selects areaTop and areaWidth as width
				// and height. Any other ratio uses areaHeight and areaRadius. For example, ratio
				// 0.5 with areaTop 640 and areaWidth 360 gives width 640 and height 360.
				boolean isHorizontal = adEntity.getWidthRatio() > 0 && adEntity.getWidthRatio() < 1;
				realWidth = isHorizontal ? adEntity.areaTop : adEntity.areaHeight;
				realHeight = isHorizontal ? adEntity.areaWidth : adEntity.areaRadius;

				// Both tokens are filled only when the chosen width is positive. With a width of
				// zero, both placeholders stay in the URL. replace here works literally.
				if (realWidth > 0) {
					monitorUrl = monitorUrl.replace(":ZZ_WIDTH:", String.valueOf(realWidth));
					monitorUrl = monitorUrl.replace(":ZZ_HEIGHT:", String.valueOf(realHeight));
				}
			}
		} catch (Throwable e) {
			// Errors are logged, and the URL is returned with whatever rewrites were done before
			// the failure.
			DspLog.logStackTrace(e);
		}
		
		return monitorUrl;
	}

	/**
	 * 判断是否为爱告DSP
	 */
	public static boolean isAigaoDsp(String dspId) {
		boolean isAigaoDsp = false;
		// Only this exact id matches. A null id returns false.
		if ("dsp_23332323".equals(dspId)) {
			isAigaoDsp = true;
		}
		return isAigaoDsp;
	}
}
