package com.bytedance.bdtracker;

import org.json.JSONObject;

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
}
