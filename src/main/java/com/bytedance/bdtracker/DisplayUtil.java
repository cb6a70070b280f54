/*
 * Screen and layout helpers: cached display measurements, a minutes:seconds formatter, dp-to-pixel
 * conversion and ready-made RelativeLayout.LayoutParams. The three static fields keep the first
 * measurement for the life of the process, so later calls ignore rotation and ignore the
 * WindowManager or Activity they are given.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 显示屏参数工具
 *
 */
public final class DisplayUtil {

    /**
     * A value of 0 means not measured yet, so a measurement that comes out as 0 is repeated on
     * every call.
     */
    private static int statusBarHeight;
    private static int maxDisplayDimension;
    private static int[] screenSize;

    /**
     * Returns {longer side, shorter side} in pixels, so the result is the same in portrait and
     * landscape; the cached array is shared, so writing into it changes what later callers see.
     */
    public static int[] getScreenSize(WindowManager wm) {
        if (screenSize == null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenSize = new int[2];
            if (metrics.widthPixels > metrics.heightPixels) {
                screenSize[0] = metrics.widthPixels;
                screenSize[1] = metrics.heightPixels;
            } else {
                screenSize[0] = metrics.heightPixels;
                screenSize[1] = metrics.widthPixels;
            }
        }
        return screenSize;
    }

    /**
     * Returns the longer physical side in pixels; the raw size can include areas such as system
     * bars that getMetrics leaves out.
     */
    public static int getRealScreenLength(WindowManager wm) {
        if (maxDisplayDimension == 0) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int realWidth = metrics.widthPixels;
            int realHeight = metrics.heightPixels;
            try {
                // The raw-size methods are called by reflection; if any call throws, the
                // getMetrics sizes read above are kept.
                if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
                    realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                    realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                } else if (Build.VERSION.SDK_INT >= 17) {
                    Point realSize = new Point();
                    Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                    realWidth = realSize.x;
                    realHeight = realSize.y;
                }
            } catch (Exception ignore) {
            }
            if (realWidth > realHeight) {
                maxDisplayDimension = realWidth;
            } else {
                maxDisplayDimension = realHeight;
            }
        }
        return maxDisplayDimension;
    }

    /**
     * Gives minutes:seconds, e.g. 125000 gives "02:05"; there is no hour field, so 3725000 also
     * gives "02:05".
     */
    public static String formatTime(int time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // the value is a duration in milliseconds, not a local clock time
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(time);
    }

    /**
     * The top of the decor view's visible frame is taken as the status bar height; before the
     * window is laid out it can be 0, which leaves the cache unset.
     */
    public static int getStatusBarHeight(Activity activity) {
        if (statusBarHeight == 0) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
    }

    /**
     * Scales by the application's display density and truncates, e.g. 11 dp at density 1.5 gives
     * 16 px.
     */
    public static int dpToPx(float dp) {
        Resources r = AndroidUtils.getContext().getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());

        return px;
    }

    /**
     * Both arguments are dp and go through dpToPx, so LayoutParams constants such as MATCH_PARENT
     * would be scaled as if they were sizes.
     */
    public static RelativeLayout.LayoutParams createSizedParams(int width, int height) {
        int with = DisplayUtil.dpToPx(width);
        int hei = DisplayUtil.dpToPx(height);
        return new RelativeLayout.LayoutParams(with, hei);
    }

    public static RelativeLayout.LayoutParams matchParentParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }


    public static RelativeLayout.LayoutParams matchWidthParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public static RelativeLayout.LayoutParams wrapContentParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        return params;
    }

}
