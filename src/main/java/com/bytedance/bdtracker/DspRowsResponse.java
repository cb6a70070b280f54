/*
 * Parses a DSP response holding a rows array into AdInfo2 records, then converts each record into
 * an AdInfo with tracking URLs. parseResponse must run first, because loadAds reads the rows it
 * stores. Each event list holds one URL, built from the config's event_url and a monitor JSON
 * whose advert_state is set to a per-event code. The same JSONObject is mutated for every code, so
 * it ends up holding the last code set.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DSP麒迹响应广告数据
 */
public final class DspRowsResponse extends AdDataParser {

	private int                responseState;
	private List<AdInfo2> rows;
	
	@Override
    public final void parseResponse(JSONObject adResponseJson) {
		// The lookup key includes a trailing space. If that exact key is absent, the state is -1.
		this.responseState = adResponseJson.optInt("state ", -1);
		if (adResponseJson.has("rows")) {
			JSONArray rowsArray = adResponseJson.optJSONArray("rows");
			List<AdInfo2> adDataRows = null;
			if (rowsArray != null && 0 < rowsArray.length()) {
				adDataRows = new ArrayList<AdInfo2>();
				for (int i = 0; i < rowsArray.length(); i++) {
					AdInfo2 adDataRow = parseRow(rowsArray.optJSONObject(i));
					if (adDataRow != null) {
						adDataRows.add(adDataRow);
					}
				}
			}
			// A rows array that is present but empty leaves rows null, which loadAds treats as no
			// data.
			this.rows = adDataRows;
		}
    }
	
	private static AdInfo2 parseRow(JSONObject rowJson) {
		if (rowJson == null) {
			return null;
		}
		// JSON keys map to fields by position, not by meaning. For example, linkurl lands in
		// adName and later becomes detailUrl, and apkurl lands in adTitle and becomes downloadUrl.
		AdInfo2 adDataRow = new AdInfo2();
		adDataRow.apkMd5 = JsonUtils2.optTrimmedString(rowJson, "apkmd5", "");
		adDataRow.adName = JsonUtils2.optTrimmedString(rowJson, "linkurl", "");
		adDataRow.adPackage = JsonUtils2.optTrimmedString(rowJson, "iconurl", "");
		adDataRow.adIcon = JsonUtils2.optTrimmedString(rowJson, "cimage", "");
		adDataRow.advertId = JsonUtils2.optTrimmedString(rowJson, "id", "");
		adDataRow.adTitle = JsonUtils2.optTrimmedString(rowJson, "apkurl", "");
		adDataRow.adUrl = JsonUtils2.optTrimmedString(rowJson, "bimage", "");
		adDataRow.adLanding = JsonUtils2.optTrimmedString(rowJson, "apkpackname", "");
		adDataRow.adDeepLink = JsonUtils2.optTrimmedString(rowJson, "apkname ", "");
		adDataRow.adExtra = JsonUtils2.optTrimmedString(rowJson, "message", "");
		// A missing adtype gives -1, which loadAds maps to actionType 0.
		adDataRow.adType = rowJson.optInt("adtype", -1);
		return adDataRow;
	}

    @Override
    public final List<AdInfo> loadAds(Context context, DspConfig2 dspInfo) {
	    
	    if (context == null || dspInfo == null) {
	    	DspLog.error("DSP", "<DSP拉取>根据麒迹响应广告对象生成ZZAdEntity对象失败"
	    			+ ", Context[" + context + "]或Dsp配置信息对象[" + dspInfo + "]为空.");
	    	return null;
	    }
	    
	    if (this.rows == null || this.rows.isEmpty()) {
			DspLog.error("DSP", "<DSP拉取>根据麒迹响应广告对象生成ZZAdEntity对象失败"
					+ ", 麒迹响应广告数据为空.");
			return null;
	    }
	    
	    List<AdInfo> adDataList = new ArrayList<AdInfo>();
	    for (AdInfo2 adDataRow : this.rows) {
	    	if (adDataRow == null) {
		    	continue;
		    }
	        AdInfo adEntity = new AdInfo();
	    	
	    	adEntity.adId = adDataRow.advertId;
	    	
			// adtype 2 gives action 2, adtype 1 or 3 gives action 3, and any other value keeps 0.
			int actionType = 0;
			int adType = adDataRow.adType;
			if (2 == adType) {
				actionType = 2;
			} else if (1 == adType || 3 == adType) {
				actionType = 3;
			}
			adEntity.actionType = actionType;
	    	
	    	adEntity.title = adDataRow.adDeepLink;
	    	adEntity.content = adDataRow.adExtra;
	    
	    	// 设置广告素材类型
	        int materialType = -1;
	        adEntity.materialType = materialType;
	        
	        // 创意类型
	        int creativeType = -1;
	        adEntity.creativeType = creativeType;
	    	
	        // Logo地址
	        String logoUrl = adDataRow.adPackage;
	        adEntity.logoUrl = logoUrl;
	        
	        // 图片地址
	        String imgUrl = "";
	        // DSP types 1 and 4 take the bimage value, and types 2 and 3 take cimage. Any other
	        // type leaves imgUrl empty.
	        int dspType = dspInfo.type;
	        switch (dspType) {
	        case 1 :
	        case 4 :
	        	imgUrl = adDataRow.adUrl;
		        break;
	        case 2 :
	        case 3 :
	        	imgUrl = adDataRow.adIcon;
		        break;
	        }
	        adEntity.imgUrl = imgUrl;
	        
	        // 广告包名
	        String packageName = adDataRow.adLanding;
	        adEntity.packageName = packageName;
	        
	        // 序号
	        int sequence = -1;
	        adEntity.sequence = sequence;
	        
	        String description = "";
	        adEntity.description = description;
	        
	        // 落地页地址
	        String detailUrl = adDataRow.adName;
	        adEntity.detailUrl = detailUrl;
	        
	        // 安卓包下载地址
	        String downloadUrl = adDataRow.adTitle;
	        adEntity.downloadUrl = downloadUrl;
	        
	        adEntity.dspConfig = dspInfo;
	        
	        // view type
		    int adTypeRes = -1;
		    adEntity.viewType = resolveAdType(adTypeRes, adEntity, dspInfo);
		    
		    ExtInfo extInfo = dspInfo.extInfo;
		    
		    String adMonitorUrl = "";
		    // Without extInfo values the base URL stays empty.
		    if (extInfo != null && extInfo.values != null) {
		    	adMonitorUrl = extInfo.values.get("event_url");
		    }
		    
		    // One monitor JSON is built here and shared by every event list below.
		    JSONObject monitorParamsJson = TrackDspProvider.buildMonitorParams(context, adDataRow, dspInfo, "2006");
		    // Code 2006 feeds the general event map and 4001 the click list. Codes 2001, 2002 and
		    // 2003 feed the download-complete, install and active lists.
		    adEntity.setEventUrlMap(attachEventUrls(adMonitorUrl, monitorParamsJson, "2006"));
		    
		    adEntity.eventClickUrls = attachEventUrls(adMonitorUrl, monitorParamsJson, "4001");
		    
		    // The open and start-download lists are explicitly set to null.
		    adEntity.eventOpenUrls = null;
		    
		    adEntity.eventStartDownloadUrls = null;
		    
		    adEntity.eventCompleteDownloadUrls = attachEventUrls(adMonitorUrl, monitorParamsJson, "2001");
		    
		    adEntity.eventInstallUrls = attachEventUrls(adMonitorUrl, monitorParamsJson, "2002");
		    
		    adEntity.eventActiveUrls = attachEventUrls(adMonitorUrl, monitorParamsJson, "2003");
	        
	        adDataList.add(adEntity);
	    }
	    
	    return adDataList;
    }
	
	/**
	 * Always returns a one-element list. advert_state goes into the nested a object when one
	 * exists. If that fails, for example because a is not an object and optJSONObject returns
	 * null, the value is put at the top level instead. The passed JSON is mutated.
	 */
	private static List<String> attachEventUrls(String baseUrl, JSONObject monitorParamsJson, String eventId) {
		List<String> eventUrls = new ArrayList<String>();
		try {
			if (monitorParamsJson.has("a")) {
				try {
					monitorParamsJson.optJSONObject("a").put("advert_state", eventId);
				} catch (Throwable e) {
					DspLog.logStackTrace(e);
					monitorParamsJson.put("advert_state", eventId);
				}
			} else {
				monitorParamsJson.put("advert_state", eventId);
			}
		} catch (Exception e) {
			DspLog.logStackTrace(e);
		}
		
		// The base URL and the serialised params are combined into a single event URL.
		String eventMonitorUrl = DspStatistics.buildRequestJson(baseUrl, StringUtils.toStringSafe(monitorParamsJson));
		eventUrls.add(eventMonitorUrl);
		
		return eventUrls;
	}
}
