/*
 * Parses media entries that hold a URL and w and h sizes. parseList maps each JSON object through
 * parse, skipping entries that are not objects, and returns null for a null or empty array.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MediaFile {

    String url;
    private int width, height;

    public static List<MediaFile> parseList(JSONArray array) {
        if (array == null || array.length() <= 0) return null;
        List<MediaFile> list = new ArrayList<MediaFile>();

        final int len = array.length();
        for (int i = 0; i < len; ++i) {
            MediaFile item = parse(array.optJSONObject(i));
            if (item != null) list.add(item);
        }

        return list;
    }

    public static MediaFile parse(JSONObject obj) {
        if (obj == null) return null;
        MediaFile item = new MediaFile();
        item.url = JsonUtils2.optTrimmedString(obj, "url", "");
        // A missing w or h defaults to 0, unlike the -1 default used for creative images.
        item.width = obj.optInt("w", 0);
        item.height = obj.optInt("h", 0);
        return item;
    }

}
