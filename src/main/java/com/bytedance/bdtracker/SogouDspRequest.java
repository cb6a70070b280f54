/*
 * Sends a GET ad request to the DSP. The query string is built from the device model, OS version,
 * screen size, network type, default coordinates and device identifiers, then appended to the
 * request URL. SogouDspResponse parses the reply. The auth parameter is the upper-case MD5 hex of
 * the request id followed by the config's token.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜狗DSP请求管理类
 */
public final class SogouDspRequest extends AdLoader3 {

	@Override
	public final String getDspName() {
	    return "搜狗";
    }

	@Override
	public final AdDataParser createAdDataParser() {
		return new SogouDspResponse();
	}

	@Override
	public final void onLoadError(String requestUrl) {
		// The query is rebuilt on every call and starts with ?, so requestUrl is expected to carry
		// no query of its own.
		StringBuffer builder = buildQueryParams(DspAdManager.getInstance().getContext(), dspConfig);
		
		DspLog.info("DSP", "<广告拉取>搜狗DSP[" + (dspConfig != null ? dspConfig.dspId : "null") + "]广告请求链接[" + requestUrl + "], 参数::->" + StringUtils.toStringSafe(builder));
		
        Context context = DspAdManager.getInstance().getContext();
        Map<String, String> contentTypeHeaders = new HashMap<String, String>();
        contentTypeHeaders.put("Content-Type", "application/json");
        HttpHelper.getAsync(context, contentTypeHeaders, requestUrl + builder, requestCallback);
	}
	
	private static StringBuffer buildQueryParams(Context context, DspConfig2 dspInfo) {

		StringBuffer queryParams = new StringBuffer();
		
		// If a step throws, the builder is returned holding whatever was appended before the
		// failure.
		try {
			queryParams.append("?terminal=1");
			queryParams.append("&model=").append(Uri.encode(DeviceInfo4.getModel()));
			queryParams.append("&os=").append(Uri.encode(DeviceInfo4.getOsVersion()));

			int[] screenSizes = DspUtils.getScreenSize(context);
			queryParams.append("&resolution=").append(screenSizes[0] + "*" + screenSizes[1]);
			queryParams.append("&browser=").append("IE");
			
			// Missing extInfo gives empty strings. An existing map that lacks a key gives null,
			// which concatenates as the text null.
			String platformId = (dspInfo.extInfo != null && dspInfo.extInfo.values != null ? dspInfo.extInfo.values.get("platform_id") : "");
			String positionId = (dspInfo.extInfo != null && dspInfo.extInfo.values != null ? dspInfo.extInfo.values.get("pos_id") : "");
			// The request id is the platform id, position id and current milliseconds joined
			// together. For example, 12, 34 and 1000 give 12341000.
			String requestId = platformId + positionId + System.currentTimeMillis();
			queryParams.append("&requestId=").append(requestId);
			
			String deviceId = DspUtils.getDeviceId2(context);
			queryParams.append("&deviceId=").append(deviceId);
			
			int networkValue;
			int networkType = NetworkUtils.getNetworkType(context);
			// Network type 1 is sent as 6, types 2 to 4 pass through, and anything else becomes 1.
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
			queryParams.append("&network=").append(networkValue);
			
			DspAdManager.getInstance().getContext();
			Double[] coordinates = DeviceInfo4.getDefaultCoordinates();
			queryParams.append("&lng=").append(coordinates[0]);
			queryParams.append("&lat=").append(coordinates[1]);
			
			String macAddress = DspUtils.getMacAddress(context);
			queryParams.append("&mac=").append(macAddress);
			
			queryParams.append("&imei=").append(DspUtils.getDeviceId2(context));
			queryParams.append("&version=").append("1.3");
			queryParams.append("&auth=").append(Md5Utils.md5Hex(requestId + (dspInfo.extInfo != null && dspInfo.extInfo.values != null ? dspInfo.extInfo.values.get("token") : "")).toUpperCase());
		} catch (Throwable e) {
			DspLog.logError("<DSP拉取>构造搜狗Dsp请求广告参数异常.", e);
		}
		
		return queryParams;
	}
	
	public static boolean isSogouDsp(String dspId) {
		boolean isSogouDsp = false;
		if ("dsp_24349527".equals(dspId)) {
			isSogouDsp = true;
		}
		return isSogouDsp;
	}
}
