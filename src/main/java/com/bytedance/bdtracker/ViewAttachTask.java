/*
 * Marks a view full screen, then adds it to the group if it is not yet a child; if it already is,
 * makes it visible and brings it to the front. A newly added view keeps its own visibility.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.view.ViewGroup;

final class ViewAttachTask implements Runnable {
    private VisibilityControl view;
    private ViewGroup group;

    ViewAttachTask(VisibilityControl view, ViewGroup group) {
        this.view = view;
        this.group = group;
    }

    @Override
    public void run() {
        view.setFullscreen(true);

        if (-1 == group.indexOfChild((View) view)) {
            group.addView((View) view);
            return;
        }

        view.setVisibility(View.VISIBLE);
        group.bringChildToFront((View) view);
    }
}
