/*
 * Millisecond time constants plus two helpers: a fixed-format timestamp string and an expiry test
 * against the wall clock.
 */
package com.bytedance.bdtracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time units (ms) and checks of the plug-in updater.
 */
public final class Config {
    public static final int SECOND = 1000;
    /**
     * MINUTE is 60000 ms and HOUR is 3600000 ms.
     */
    public static final int MINUTE = 60 * SECOND;
    public static final int HOUR = 60 * MINUTE;

    private Config() {
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** True once interval ms have passed since time, or when time lies in the future. */
    public static boolean isExpired(long time, long interval) {
        long now = System.currentTimeMillis();
        // Example: now 10000, time 4000 and interval 5000 give 6000 >= 5000, so the value counts
        // as expired.
        return now < time || now - time >= interval;
    }
}
