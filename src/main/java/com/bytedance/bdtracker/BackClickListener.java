/*
 * Click listener for the back button in the detail page's bottom bar; it closes the page through
 * closeAndReport.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * Holds the page strongly for as long as the button that owns this listener exists.
 */
final class BackClickListener implements View.OnClickListener {
    private AppDetailActivity activity;

    BackClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.closeAndReport();
    }
}
