/*
 * Both methods give the same trimmed text; sanitize only forwards to normalize, so " id \n" gives
 * "id" either way.
 */
package com.bytedance.bdtracker;

/**
 * String clean-up for ids and request tags: null becomes "" and surrounding blanks are dropped.
 */
public final class StringUtil {
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    public static String sanitize(String value) {
        return normalize(value);
    }
}
