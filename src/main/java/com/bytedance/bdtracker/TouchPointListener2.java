/*
 * Records where each press on the download button starts and ends, for the click tracking in
 * InstallClickListener.
 */
package com.bytedance.bdtracker;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/**
 * Coordinates are in the touched view's own frame, truncated to whole pixels.
 */
final class TouchPointListener2 implements View.OnTouchListener {
    private AppDetailActivity activity;

    TouchPointListener2(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.downPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        // Returning false leaves the event unconsumed, so the button's normal press handling and
        // click listener still run. ACTION_UP is seen before the click fires, so upPoint is
        // already set when InstallClickListener reads it.
        return false;
    }
}
