/*
 * Each helper takes the container as a parameter and checks it for null before touching it. The
 * getters use the opt methods, so a value of the wrong type reads as missing.
 */
package com.bytedance.bdtracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the torch SDK that never throw: a null container or a failed put is ignored, a
 * missing object or array reads as an empty one.
 */
public final class JsonUtils {
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            // With org.json, a null value removes the key rather than storing null.
            json.put(key, value);
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject value = json == null ? null : json.optJSONObject(key);
        // The fallback object is new and is not added to json, so writing to it changes nothing in
        // json.
        return value == null ? new JSONObject() : value;
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        // Unlike the other getters, this one returns null rather than an empty object for a null
        // array, a bad index or an entry that is not an object.
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray value = json == null ? null : json.optJSONArray(key);
        return value == null ? new JSONArray() : value;
    }
}
