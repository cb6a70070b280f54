/*
 * Click listener for the logo at the top of the detail page; it closes the page through
 * closeAndReport.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * Behaves the same as BackClickListener, closing the page and sending the close tracking event.
 */
final class CloseClickListener3 implements View.OnClickListener {
    private AppDetailActivity activity;

    CloseClickListener3(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.closeAndReport();
    }
}
