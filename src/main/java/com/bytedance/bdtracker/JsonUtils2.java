package com.bytedance.bdtracker;

import org.json.JSONObject;

import java.util.List;

public final class JsonUtils2 {
    /**
     * Returns the trimmed value, or fallback for a null json, a thrown error, or the literal
     * "null"/"NULL" after trimming.
     */
    public static String optTrimmedString(final JSONObject json, final String name, final String fallback) {
        String resultVal = fallback;
        if (json == null) {
            return resultVal;
        }

        try {
            // optString 有可能返回 "null" 字符串, 此时返回缺省值
            resultVal = json.optString(name, fallback).trim();
            if ("null".equals(resultVal) || "NULL".equals(resultVal)) {
                resultVal = fallback;
            }
        } catch (Throwable t) {
            DspLog.logStackTrace(t);
            resultVal = fallback;
        }

        return resultVal;
    }

    /**
     * The value's text, or null for a null value.
     */
    public static String asString(final Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * The value as an int, or fallback when it is null or not a number.
     */
    public static int asInt(final Object value, final int fallback) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(asString(value).trim());
        } catch (Throwable t) {
            return fallback;
        }
    }

    /**
     * The text as a long, or fallback when it is null or not a number.
     */
    public static long parseLong(final String text, final long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (Throwable t) {
            return fallback;
        }
    }

    /**
     * A selection built in a buffer, as a database query takes it.
     */
    public static String toSelection(final StringBuffer selection) {
        return selection == null ? null : selection.toString();
    }

    /**
     * Selection arguments collected in a list, as a database query takes them.
     */
    public static String[] toSelectionArgs(final List<String> args) {
        return args == null ? null : args.toArray(new String[0]);
    }
}
