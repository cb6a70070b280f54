/*
 * Asks PackageManager whether a class is declared as an activity of the host app.
 */
package com.bytedance.bdtracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the host manifest for components the SDK needs.
 */
public final class ComponentChecker {
    public static boolean isActivityRegistered(String className) {
        Context context = AndroidUtils.getContext();
        try {
            // getActivityInfo throws NameNotFoundException when the manifest lacks the activity,
            // which becomes false; flags 0 request no extra metadata.
            context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
