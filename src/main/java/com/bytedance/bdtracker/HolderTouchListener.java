/*
 * Stores the point where a touch went down and the point where it came up on an AppItemView, using
 * AppItemView's static setters. It returns false so the touch is not consumed and click listeners
 * still fire.
 */
package com.bytedance.bdtracker;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.ak.torch.plak.ui.AppItemView;

public final class HolderTouchListener implements View.OnTouchListener {
    private AppItemView holder;
    public HolderTouchListener(AppItemView holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; moves and cancels leave the stored points as
        // they were.
        if (motionEvent.getAction() == 0) {
            AppItemView.setDownPoint(this.holder, new Point((int) motionEvent.getX(), (int) motionEvent.getY()));
        } else if (motionEvent.getAction() == 1) {
            AppItemView.setUpPoint(this.holder, new Point((int) motionEvent.getX(), (int) motionEvent.getY()));
        }

        return false;
    }
}
