/*
 * Each call looks the metrics up again, so the values follow rotation and changes of context.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics of the app's context (the system's when no context is known yet).
 */
public final class ScreenUtil {
    private static DisplayMetrics getMetrics() {
        return AndroidUtils.getContext() != null ? AndroidUtils.getContext().getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Scale factor against 160 dpi, e.g. 3.0 on a 480 dpi display.
     */
    public static double getDensity() {
        return getMetrics().density;
    }

    /**
     * Width in pixels in the current orientation, so width and height swap on rotation.
     */
    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenOrientation() {
        return AndroidUtils.getContext() != null ? AndroidUtils.getContext().getResources().getConfiguration().orientation : Resources.getSystem().getConfiguration().orientation;
    }
}
