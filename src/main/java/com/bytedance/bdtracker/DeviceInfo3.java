/*
 * Carries the device vendor, Android ID, MAC address, user agent and DPI for an ad request, and
 * toJson serialises them, returning null for a null input.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public final class DeviceInfo3 {
    
    /**
     * 生产厂商
     */
    public String vendor;
    
    /**
     * androidId 号
     */
    public String androidId;
    
    /**
     * Mac 地址
     */
    public String mac;
    
    /**
     * 设备的浏览器标识
     */
    public String userAgent;
    
    /**
     * 设备的dpi
     */
    public int dpi;
    
    /**
     * 
     * 对象转json	
     */
	public static JSONObject toJson(DeviceInfo3 deviceInfo) {
		if (deviceInfo == null) {
			return null;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("vendor", deviceInfo.vendor);

			json.put("androidId", deviceInfo.androidId);

			json.put("mac", deviceInfo.mac);

			// userAgent is written under the short key ua, not under its field name.
			json.put("ua", deviceInfo.userAgent);

			json.put("dpi", deviceInfo.dpi);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
