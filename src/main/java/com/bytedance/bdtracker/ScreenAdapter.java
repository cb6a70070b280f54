/*
 * Scales pixel sizes designed for a 720 by 1280 portrait reference to the current screen. The two
 * factors are computed once from DspUtils.getScreenSize and kept in static fields.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public final class ScreenAdapter {
    private static float widthScale;
    private static float heightScale;

    private static void initScale(Context context) {
        if (widthScale <= 0.0F || heightScale <= 0.0F) {
            int screenSize[] = DspUtils.getScreenSize(context);
            // Takes the shorter side as width and the longer as height, so rotation does not
            // change the factors: a 1920x1080 screen gives 1.5 for both.
            int minWidth = screenSize[0] > screenSize[1] ? screenSize[1] : screenSize[0];
            int maxHeight = screenSize[0] > screenSize[1] ? screenSize[0] : screenSize[1];
            if (minWidth > 0 && maxHeight > 0) {
                widthScale = (float) minWidth * 1.0F / 720.0F;
                heightScale = (float) maxHeight * 1.0F / 1280.0F;
            }
        }

    }

    public static int scaleWidth(Context context, int width) {
        initScale(context);
        // Truncates toward zero, so 15 at scale 1.5 gives 22; before a valid scale exists, the
        // input is returned unchanged.
        return widthScale > 0.0F ? (int) ((float) width * widthScale) : width;
    }

    public static int scaleHeight(Context context, int height) {
        initScale(context);
        return heightScale > 0.0F ? (int) ((float) height * heightScale) : height;
    }

    public static void setScaledTextSize(TextView view, int size) {
        if (view != null) {
            // The text size uses the width factor and is set in raw pixels.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleWidth(view.getContext(), size));
        }

    }
}
