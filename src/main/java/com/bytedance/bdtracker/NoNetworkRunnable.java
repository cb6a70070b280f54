/*
 * Shows the no-network message in the detail page's screenshot row and runs on the UI thread,
 * posted by showNoNetwork.
 */
package com.bytedance.bdtracker;

import android.view.Gravity;

final class NoNetworkRunnable implements Runnable {
    private AppDetailActivity activity;

    NoNetworkRunnable(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.emptyView.setTextColor(-14013910);
        this.activity.emptyView.setTextSize(2, 14.0f);
        this.activity.emptyView.setText("\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
        this.activity.emptyView.setGravity(Gravity.CENTER);
        // Screen width with height -1 (MATCH_PARENT) centres the message across the 190dp row.
        // Each run adds the same emptyView instance again.
        this.activity.screenshotContainer.addView(this.activity.emptyView, ScreenUtil.getScreenWidth(), -1);
    }
}
