/*
 * Form-encodes with UTF-8, so spaces become "+": "a b&c" gives "a+b%26c". If the charset were
 * unsupported, the raw value would be returned.
 */
package com.bytedance.bdtracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlEncoder {
    private UrlEncoder() {
    }

    /** UTF-8 URL encoding; null becomes "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
