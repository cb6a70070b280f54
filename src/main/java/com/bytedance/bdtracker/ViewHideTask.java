/*
 * Hides the group's children one level at a time. A visible child in full screen only loses that
 * flag, and any other visible child becomes GONE. Every child must implement VisibilityControl, or
 * the cast throws, and a null child ends the loop.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.view.ViewGroup;

final class ViewHideTask implements Runnable {
    private ViewGroup group;

    ViewHideTask(ViewGroup group) {
        this.group = group;
    }

    @Override
    public void run() {
        int count = group.getChildCount();
        if (count <= 0) {
            return;
        }
        int i = 0;
        while (i != count) {
            VisibilityControl control = (VisibilityControl) group.getChildAt(i);
            i++;
            if (control == null) {
                break;
            }
            if (control.getVisibility() == View.VISIBLE) {
                if (control.isFullscreen()) {
                    control.setFullscreen(false);
                } else {
                    control.setVisibility(View.GONE);
                }
            }
        }
    }
}
