/*
 * Gesture listener that turns a single tap into performClick() on a target view and claims every
 * down event so taps can be detected. Scrolls and flings return false, and long presses and show
 * presses do nothing.
 */
package com.bytedance.bdtracker;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class TapClickListener implements GestureDetector.OnGestureListener {
    private View clickTarget;

    public TapClickListener(View clickTarget) {
        this.clickTarget = clickTarget;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        View target = this.clickTarget;
        if (target != null) {
            target.performClick();
        }
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // GestureDetector delivers the later tap callbacks only if onDown returns true.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
        return false;
    }
}
