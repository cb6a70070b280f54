/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls. */
package com.bytedance.sdk.openadsdk.utils;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
