/*
 * Builds the click macro values for an ad's report URLs and passes them, together with the
 * inherited urls, to replaceParams. It returns itself so the report can be chained.
 */
package com.bytedance.bdtracker;

import android.graphics.Point;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class ClickMacroReplacer extends ReportTask {
    private String defaultValue = "-999";

    @Override
    public final void prepare() {}

    public final ReportTask fillClickMacros(BaseAd ad, View view, Point pressPoint, Point releasePoint) {
        int viewWidth = 0;
        int viewHeight = 0;
        if (view != null) {
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
        }
        int[] screenSize = new int[2];
        // Sizes are bucketed instead of using the real screen size. For example, a screen width of
        // 300 gives 320x480, and any width of 320 or more gives 640x960.
        if (ScreenUtil.getScreenWidth() < 320) {
            screenSize[0] = 320;
            screenSize[1] = 480;
        } else {
            screenSize[0] = 640;
            screenSize[1] = 960;
        }

        Map<String, Object> macros = new HashMap<>();
        // For adType 3 the requested size is the clicked view's size, which is 0x0 when the view
        // is null; for every other type it is the bucketed screen size.
        macros.put("__REQ_WIDTH__", String.valueOf(ad.getRequestInfo().adType == 3 ? viewWidth : screenSize[0]));
        macros.put("__REQ_HEIGHT__", String.valueOf(ad.getRequestInfo().adType == 3 ? viewHeight : screenSize[1]));
        macros.put("__WIDTH__", String.valueOf(viewWidth));
        macros.put("__HEIGHT__", String.valueOf(viewHeight));
        // A missing press or release point is written as "-999" for both of its coordinates, so
        // the macro is still replaced.
        macros.put("__DOWN_X__", pressPoint == null ? defaultValue : String.valueOf(pressPoint.x));
        macros.put("__DOWN_Y__", pressPoint == null ? defaultValue : String.valueOf(pressPoint.y));
        macros.put("__UP_X__", releasePoint == null ? defaultValue : String.valueOf(releasePoint.x));
        macros.put("__UP_Y__", releasePoint == null ? defaultValue : String.valueOf(releasePoint.y));

        replaceParams(urls, macros);

        return this;
    }
}
