/*
 * Binds an ad's clickable views, a non-clickable view and a click listener, and exposes the
 * resulting view and a video preparation step.
 */
package com.bytedance.bdtracker;

import android.view.View;

import java.util.List;

public interface NativeAdViewBinder {
    void bindView(List<View> clickableViews, View nonClickableView, AdViewListener clickWrapper);

    View getView();

    void prepareVideo();
}
