/*
 * Forwards formatted info and error messages to Logger2, and logs a throwable with its message
 * under the Android tag "AD".
 */
package com.bytedance.bdtracker;

import android.util.Log;

public final class AdLog {
    public static void info(String msg, Object... args) {
        Logger2.info(msg, args);
    }

    public static void error(String msg, Object... args) {
        Logger2.error(msg, args);
    }

    public static void logError(String str, Throwable th) {
        Log.e("AD", str, th);
    }
}
