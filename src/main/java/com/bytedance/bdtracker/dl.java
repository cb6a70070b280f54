package com.bytedance.bdtracker;

import android.view.View;

/**
 * Short name the plak views use for a fresh view id.
 */
public final class dl {
    public static int a() {
        return View.generateViewId();
    }
}
