/*
 * Trims an id, then strips the first regular-expression match: (" ab-12 ", "^ab-") gives "12".
 */
package com.bytedance.bdtracker;

/**
 * Id clean-up for the offline splash requests.
 */
public final class StringHelper {
    /**
     * The trimmed value without the first match of the pattern ("" for null).
     */
    public static String normalize(String value, String pattern) {
        return value == null ? "" : value.trim().replaceFirst(pattern, "");
    }
}
