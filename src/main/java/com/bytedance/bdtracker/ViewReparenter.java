/*
 * Snapshots the children before removeAllViews, then re-adds them to the container in their
 * original order. A parent holding [A, B] ends up with one child, the container, holding [A, B].
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a view group's content: its children move into the container, which then becomes its only
 * child; with no container the children are just taken out.
 */
public final class ViewReparenter {
    public static void moveChildren(ViewGroup parent, ViewGroup container) {
        // Copied first because a view still attached to a parent cannot be added to another.
        View[] children = new View[parent.getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = parent.getChildAt(i);
        }
        parent.removeAllViews();
        if (container == null) {
            return;
        }
        for (View child : children) {
            container.addView(child);
        }
        parent.addView(container);
    }
}
