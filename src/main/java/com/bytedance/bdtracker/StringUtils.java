/*
 * Stateless helpers for ad data. They turn values into text, classify links, parse numbers with a
 * fallback, convert between string lists and JSON arrays, and read a time-keyed URL map. Null
 * input mostly gives null or "" instead of throwing.
 */
package com.bytedance.bdtracker;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * String helpers shared by the ad code.
 */
public final class StringUtils {

    /**
     * The value's text, or "" for null.
     */
    public static String toStringSafe(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * The value's text (a JSONObject or JSONArray gives its JSON), or null for null.
     */
    public static String toJsonString(Object value) {
        return JsonUtils2.asString(value);
    }

    /**
     * The URL's text, or null for null.
     */
    public static String toUrlString(URL url) {
        return url == null ? null : url.toString();
    }

    /**
     * A deep link has a scheme other than http and https.
     */
    public static boolean isDeepLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        String scheme = Uri.parse(link).getScheme();
        return !TextUtils.isEmpty(scheme) && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
    /**
     * An http or https link.
     */
    public static boolean isUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        String lower = link.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The text as an int, or fallback when it is not a number.
     */
    public static int parseIntOrDefault(String text, int fallback) {
        try {
            // Null text throws in trim, and non-integer or overflowing text throws in parseInt;
            // both reach the catch. " 42 " gives 42, and "4.2" gives the fallback.
            return Integer.parseInt(text.trim());
        } catch (Throwable t) {
            return fallback;
        }
    }

    /**
     * The strings as a JSON array (null for null).
     */
    public static JSONArray toJsonArray(List<String> values) {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }

    /**
     * The array's non-empty strings (null for a null array).
     */
    public static List<String> toStringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns a number into its text, so [1, "", "a"] yields ["1", "a"].
            String value = array.optString(i, "");
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * {"5": [url, ...], ...} as time (the key as a number) to URLs; keys that aren't numbers are
     * left out.
     */
    public static Map<Long, List<String>> parseStringMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<Long, List<String>> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Keys are trimmed before parsing, so "5" and " 5" share one entry and the one
                // iterated later wins. A value that is not an array stores null, through
                // toStringList.
                map.put(Long.parseLong(key.trim()), toStringList(json.optJSONArray(key)));
            } catch (NumberFormatException e) {
                // A key such as "x" is only logged, so one bad key never drops the others.
                DspLog.logStackTrace(e);
            }
        }
        return map;
    }

    /**
     * The values' texts joined by the separator ("" for none).
     */
    public static String join(Iterable<?> values, String separator) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                // A separator goes in only once the builder holds text. [a, b, c] with "," gives
                // "a,b,c", but an empty first value adds none: ["", "b"] gives "b".
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                // A null element appends as the text "null".
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /**
     * The key a download is stored under: its URL's text.
     */
    public static String getUrlKey(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
