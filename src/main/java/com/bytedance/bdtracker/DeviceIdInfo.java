/*
 * Carries one device identifier with its id-type and hash-type codes. toJsonArray builds the
 * device_id array of the device object from a list of them. It returns null for a null or empty
 * list and skips null entries.
 */
package com.bytedance.bdtracker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceIdInfo {

    public String deviceId;
    public int deviceIdType;
    public int hashType;

    public static JSONArray toJsonArray(List<DeviceIdInfo> deviceIds) {
        if (deviceIds == null || deviceIds.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (DeviceIdInfo deviceIdInfo : deviceIds) {
            JSONObject json = toJson(deviceIdInfo);
            if (json != null) {
                array.put(json);
            }
        }
        return array;
    }

    /**
     * If a put fails, the trace is printed and the partly filled object is still returned.
     */
    private static JSONObject toJson(DeviceIdInfo deviceId) {
        if (deviceId == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId.deviceId);
            json.put("device_id_type", deviceId.deviceIdType);
            json.put("hash_type", deviceId.hashType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
