/*
 * Runnable that requests a layout of the given HorizontalListView, so that request can be posted
 * to run later.
 */
package com.bytedance.bdtracker;

import com.ak.torch.base.widgets.HorizontalListView;

public final class LayoutRequester implements Runnable {
    private HorizontalListView listView;

    public LayoutRequester(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        listView.requestLayout();
    }
}
