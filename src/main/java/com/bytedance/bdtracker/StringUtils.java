package com.bytedance.bdtracker;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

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
}
