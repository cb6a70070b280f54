/*
 * Reports whether the app holds a permission and answers false if the check itself throws, logging
 * the error.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public final class PermissionUtil {
    public static boolean hasPermission(Context context, String str) {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED.
            return ContextCompat.checkSelfPermission(context, str) == 0;
        } catch (Throwable th) {
            AdLog.logError("<工具>checkPermission:" + String.valueOf(str), th);
            return false;
        }
    }
}
