/*
 * Parses the event_track array of a 360 DSP creative into EventTrack objects, each pairing an
 * event type with its notify URLs.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 360DSP广告响应对象的事件上报.
 */
public final class EventTrack {

    String eventType;
    List<String> notifyUrls;

    /**
     * Returns null for a null or empty array; entries that are not objects are skipped.
     */
    public static List<EventTrack> parseList(JSONArray array) {
        if (array == null || array.length() <= 0) return null;
        List<EventTrack> list = new ArrayList<EventTrack>();

        final int len = array.length();
        for (int i = 0; i < len; ++i) {
            EventTrack item = parse(array.optJSONObject(i));
            if (item != null) list.add(item);
        }

        return list;
    }

    private static EventTrack parse(JSONObject obj) {
        if (obj == null) return null;
        EventTrack item = new EventTrack();
        item.eventType = JsonUtils2.optTrimmedString(obj, "event_type", "");
        List<String> urls = null;
        // notifyUrls stays null when notify_url is missing, not an array, or empty. Empty strings
        // in it are dropped, so the list can end up empty.
        JSONArray urlsArray = obj.optJSONArray("notify_url");
        if (urlsArray != null && urlsArray.length() > 0) {
            urls = new ArrayList<String>();
            for (int i = 0; i < urlsArray.length(); ++i) {
                String t = urlsArray.optString(i);
                if (!TextUtils.isEmpty(t)) urls.add(t);
            }
        }
        item.notifyUrls = urls;
        return item;
    }

}
