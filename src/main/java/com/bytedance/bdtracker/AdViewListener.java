/*
 * Two view callbacks, click and impression, each given the view the event concerns.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * Hears the clicks and the impression of a bound native ad view (ClickListenerAdapter,
 * ImpressionTracker).
 */
public interface AdViewListener {
    void onAdClick(View view);

    void onAdShow(View view);
}
