/*
 * Turns the DSP's adList JSON array into item objects, with trimmed strings for the text fields
 * and an image field chosen by ad type. Types 0 and 2 store image1 as coverImage. Other types
 * store the first non-empty value of image1, image2 and image3 as imageUrl. A null or empty array
 * yields null rather than an empty list. Entries that are not objects are skipped.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜狗广告数据
 */
public final class SogouAdItem {

	long   adId;
	String title;
	String summary;
	String coverImage;
	String link;
	String trackUrl;
	String packageName;
	int    type;
	String imageUrl;
	
    private String md5;
    private String version;
    private int    standardId;
    private int    posId;

    public static List<SogouAdItem> parseList(JSONArray adsArray) {
    	if (adsArray == null || 0 >= adsArray.length()) {
    		return null;
    	}
    	List<SogouAdItem> list = new ArrayList<SogouAdItem>();
    	for (int i = 0; i < adsArray.length(); i++) {
    		JSONObject adJson = adsArray.optJSONObject(i);
    		SogouAdItem item = null;
    		if (adJson == null) {
    			continue;
    		}
    		item = new SogouAdItem();
    		// A missing id becomes 0, and a missing type becomes -1, which takes the default image
    		// branch.
    		item.adId = adJson.optLong("id", 0);
    		item.title = JsonUtils2.optTrimmedString(adJson, "title", "");
    		item.summary = JsonUtils2.optTrimmedString(adJson, "summary", "");
    		item.link = JsonUtils2.optTrimmedString(adJson, "link", "");
    		item.trackUrl = JsonUtils2.optTrimmedString(adJson, "trackUrl", "");
            item.packageName = JsonUtils2.optTrimmedString(adJson, "packageName", "");
            item.md5 = JsonUtils2.optTrimmedString(adJson, "md5", "");
            item.version = JsonUtils2.optTrimmedString(adJson, "version", "");
            item.type = adJson.optInt("type", -1);
            
            switch (item.type) {
			case 0 :
			case 2 :
	            item.coverImage = JsonUtils2.optTrimmedString(adJson, "image1", "");
				break;
			default :
				item.imageUrl = JsonUtils2.optTrimmedString(adJson, "image1", "");
				if (TextUtils.isEmpty(item.imageUrl)) {
					item.imageUrl = JsonUtils2.optTrimmedString(adJson, "image2", "");
				}
				if (TextUtils.isEmpty(item.imageUrl)) {
					item.imageUrl = JsonUtils2.optTrimmedString(adJson, "image3", "");
				}
				break;
			}
            
            item.standardId = adJson.optInt("standardId", -1);
            item.posId = adJson.optInt("posId", -1);
    		
    		if (item != null) {
    			list.add(item);
    		}
    	}
    	
    	return list;
    }
}
