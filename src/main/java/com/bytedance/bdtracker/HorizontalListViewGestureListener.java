/*
 * Turns gestures on a HorizontalListView into list behaviour. A touch down stops any running
 * scroll, a fling is handed to the list, and a scroll shifts the list's nextX and requests layout.
 * Taps and long presses are hit-tested against the visible children to fire the item click,
 * selected and long-click listeners. Adapter positions come from the list's left view index, taken
 * as the index just before the first visible child.
 */
package com.bytedance.bdtracker;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ak.torch.base.widgets.HorizontalListView;

public final class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private HorizontalListView listView;

    public HorizontalListViewGestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Stopping the scroller lets a new touch catch a moving list; returning true reports the
        // down event as handled.
        listView.scroller.forceFinished(true);
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.fling(velocityX);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Updated under the list's monitor, the same lock HorizontalListViewObserver takes for
        // data changes. For example, a finger moving 12 px to the left adds 12 to nextX.
        synchronized (listView) {
            listView.nextX += (int) distanceX;
        }
        listView.requestLayout();

        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Checks the children left to right and stops at the first whose screen bounds contain the
        // tap.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (isTouchInView(e, child)) {
                if (HorizontalListView.getItemClickListener(listView) != null) {
                    // Position is left view index + 1 + child index. For example, left index 4 and
                    // the third child (i = 2) give position 7.
                    HorizontalListView.getItemClickListener(listView).onItemClick(listView, child,
                            HorizontalListView.getLeftViewIndex(listView) + 1 + i, listView.adapter.getItemId(HorizontalListView.getLeftViewIndex(listView) + 1 + i));
                }
                // The selected listener fires too, for the same child and position, right after
                // the click listener.
                if (HorizontalListView.getItemSelectedListener(listView) != null) {
                    HorizontalListView.getItemSelectedListener(listView).onItemSelected(listView, child,
                            HorizontalListView.getLeftViewIndex(listView) + 1 + i, listView.adapter.getItemId(HorizontalListView.getLeftViewIndex(listView) + 1 + i));
                }
                break;
            }

        }
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (isTouchInView(e, child)) {
                if (HorizontalListView.getItemLongClickListener(listView) != null) {
                    HorizontalListView.getItemLongClickListener(listView).onItemLongClick(listView, child,
                            HorizontalListView.getLeftViewIndex(listView) + 1 + i, listView.adapter.getItemId(HorizontalListView.getLeftViewIndex(listView) + 1 + i));
                }
                break;
            }

        }
    }

    /**
     * Compares raw screen coordinates with the child's on-screen rectangle, so the result does not
     * depend on the list's own position or scroll.
     */
    private static boolean isTouchInView(MotionEvent e, View view) {
        Rect viewRect = new Rect();
        int[] listViewLocation = new int[2];
        view.getLocationOnScreen(listViewLocation);
        int left = listViewLocation[0];
        int top = listViewLocation[1];
        viewRect.set(left, top, left + view.getWidth(), top + view.getHeight());
        return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
    }
}
