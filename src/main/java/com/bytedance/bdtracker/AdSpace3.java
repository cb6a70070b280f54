/*
 * Describes one ad slot of a bid request and turns a list of slots into a JSON array with
 * snake_case keys. toJsonArray returns null for a null or empty list and skips null entries.
 * keywords and channel are private and never set here, so they stay null, and JSONObject.put with
 * a null value stores no key.
 */
package com.bytedance.bdtracker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdSpace3 {

    public String adspaceId;
    public int adspaceType;
    public int adspacePosition;
    public boolean allowedHtml;
    public int width;
    public int height;
    public int impressionNum;
    private String keywords;
    private String channel;

    public static JSONArray toJsonArray(List<AdSpace3> adspaces) {
        if (adspaces == null || adspaces.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (AdSpace3 adspace : adspaces) {
            JSONObject json = toJson(adspace);
            if (json != null) {
                array.put(json);
            }
        }
        return array;
    }

    /**
     * If a put fails, the trace is printed and the partly filled object is returned.
     */
    private static JSONObject toJson(AdSpace3 adspace) {
        if (adspace == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("adspace_id", adspace.adspaceId);
            json.put("adspace_type", adspace.adspaceType);
            json.put("adspace_position", adspace.adspacePosition);
            json.put("allowed_html", adspace.allowedHtml);
            json.put("width", adspace.width);
            json.put("height", adspace.height);
            json.put("impression_num", adspace.impressionNum);
            json.put("keywords", adspace.keywords);
            json.put("channel", adspace.channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
