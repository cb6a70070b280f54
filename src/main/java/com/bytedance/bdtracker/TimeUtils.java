/*
 * Holds time helpers: a check whether an interval has passed since a timestamp in milliseconds,
 * and formatters for the current time or a given time, with "yyyy-MM-dd HH:mm:ss" as the default
 * pattern.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    /**
     * Also true when either value is zero or negative. Example: with j five seconds ago and j2 =
     * 3000, the gap of 5000 is at least 3000, so true. Math.abs makes a future j count the same
     * way.
     */
    public static boolean isIntervalElapsed(long j, long j2) {
        return j <= 0 || j2 <= 0 || Math.abs(System.currentTimeMillis() - j) >= j2;
    }

    public static String formatCurrentTime(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "yyyy-MM-dd HH:mm:ss";
        }
        // Uses Locale.CHINA, while formatTime uses the device's default locale.
        return new SimpleDateFormat(str, Locale.CHINA).format(new Date());
    }

    public static String formatTime(long j, String str) {
        // A timestamp of zero or below gives an empty string rather than the epoch date.
        if (j <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(str)) {
            str = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(str).format(new Date(j));
    }
}
