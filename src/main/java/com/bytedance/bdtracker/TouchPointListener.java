/*
 * Records where a touch starts and ends on the owner, then lets its gesture detector decide
 * whether the event is consumed.
 */
package com.bytedance.bdtracker;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

final class TouchPointListener implements View.OnTouchListener {
    private RewardVideoActivity presenter;

    TouchPointListener(RewardVideoActivity presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates are truncated to int and relative to the touched view; move events
            // update neither point.
            presenter.startPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            presenter.endPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
        }
        // Every action, including the two recorded ones, is forwarded, so the detector sees whole
        // gestures.
        return this.presenter.gestureDetector.onTouchEvent(motionEvent);
    }
}
