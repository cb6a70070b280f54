/*
 * Keeps a HorizontalListView in step with its adapter. A content change marks the data as changed
 * under the list's lock, and an invalidation resets the list. Both then redraw and request a new
 * layout so the list rebuilds its children.
 */
package com.bytedance.bdtracker;

import android.database.DataSetObserver;

import com.ak.torch.base.widgets.HorizontalListView;

public final class HorizontalListViewObserver extends DataSetObserver {
    private HorizontalListView listView;

    public HorizontalListViewObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onChanged() {
        synchronized (listView) {
            HorizontalListView.markDataChanged(listView);
        }
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        HorizontalListView.resetList(listView);
        listView.invalidate();
        listView.requestLayout();
    }
}
