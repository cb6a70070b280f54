/*
 * Describes the device in a bid request: OS, brand, model, screen size, density, orientation and
 * carrier code. toJson writes the identifier list as an array under device_id. It returns null for
 * a null device, so the device key drops out of the request.
 */
package com.bytedance.bdtracker;

import java.util.List;

import org.json.JSONObject;

public final class DeviceInfo2 {

    public List<DeviceIdInfo> devices;
    public int osType;
    public String osVersion;
    public String brand;
    public String model;
    public int deviceType;
    public int screenWidth;
    public int screenHeight;
    public double screenDensity;
    public int screenOrientation;
    public int carrierId;

    public static JSONObject toJson(DeviceInfo2 device) {
        if (device == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", DeviceIdInfo.toJsonArray(device.devices));
            json.put("os_type", device.osType);
            json.put("os_version", device.osVersion);
            json.put("brand", device.brand);
            json.put("model", device.model);
            json.put("device_type", device.deviceType);
            json.put("screen_width", device.screenWidth);
            json.put("screen_height", device.screenHeight);
            json.put("screen_density", device.screenDensity);
            json.put("screen_orientation", device.screenOrientation);
            json.put("carrier_id", device.carrierId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
