/*
 * Holds the ad slot size, floor price, material type and config id for an ad request, and toJson
 * copies them into a JSONObject under fixed keys.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

/**
 * 
 * 广告(位)信息
 */
public final class AdSlotInfo {
    
    /**
     * 物料素材规格 - 宽度
     */
    public int width;

    /**
     * 物料素材规格 - 高度
     */
    public int height;

    /**
     * 最低出价
     */
    public double bidFloor;

    /**
     * 物料类型
     */
    public int adType;

    /**
     * 配置ID
     */
    public String configId;

    /**
     * 
     * 对象转json	
     */
	public static JSONObject toJson(AdSlotInfo adSlot) {
		// A null slot yields null rather than an empty object, so a caller embedding the result
		// must accept null.
		if (adSlot == null) {
			return null;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("width", adSlot.width);

			json.put("height", adSlot.height);

			// The key is written in lowercase as bidfloor, unlike the field name.
			json.put("bidfloor", adSlot.bidFloor);

			json.put("adType", adSlot.adType);

			json.put("configId", adSlot.configId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
