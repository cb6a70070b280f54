package com.bytedance.bdtracker;

import android.util.Log;

public final class AdLog {
    public static void logError(String str, Throwable th) {
        // All errors are logged under the tag "AD".
        Log.e("AD", str, th);
    }
}
