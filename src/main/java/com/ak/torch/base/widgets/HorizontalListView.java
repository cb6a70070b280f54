/*
 * Shows an adapter's items side by side in one row and scrolls them horizontally. Touches go to a
 * GestureDetector whose listener changes nextX or calls fling(), which starts the Scroller and
 * requests a layout. Each onLayout turns the gap between currentX and nextX into a shift dx, moves
 * children that would leave the view into a reuse queue, adds adapter views at either end to cover
 * the width, then places every child from displayOffset. While the Scroller is still running,
 * onLayout posts a LayoutRequester, and a data change sets a flag that makes the next layout
 * rebuild the children at the same offset.
 */
package com.ak.torch.base.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.bytedance.bdtracker.HorizontalListViewGestureListener;
import com.bytedance.bdtracker.HorizontalListViewObserver;
import com.bytedance.bdtracker.LayoutRequester;

import java.util.LinkedList;

/**
 * A list that lays its adapter's views out in one row and scrolls them sideways. Only the views in
 * sight are attached; views that scroll out are kept for reuse.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    /**
     * Replaced by initView on every reset, which also drops any fling in progress.
     */
    public Scroller scroller;
    /**
     * Scroll offset to reach at the next layout; the gesture listener adds to it.
     */
    public int nextX;
    /**
     * Offset the children were last laid out for; onLayout sets it to nextX at the end of each
     * pass, so currentX minus nextX is the pending shift.
     */
    private int currentX;
    /**
     * Stays at Integer.MAX_VALUE, so scrolling right is unbounded, until fillList adds the
     * adapter's last item and computes the real limit.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Adapter positions just outside the attached children: leftViewIndex is the next item to add
     * on the left (-1 while item 0 is attached) and rightViewIndex the next on the right.
     */
    private int leftViewIndex = -1;
    private int rightViewIndex = 0;
    /**
     * X of the first attached child relative to the left padding; it grows by each child removed
     * on the left and shrinks by each child added there.
     */
    private int displayOffset = 0;
    private boolean dataChanged = false;
    private GestureDetector gestureDetector;
    /**
     * Views taken off either end; fillList hands them back to the adapter as convertView, and
     * poll() gives null when empty so the adapter makes a new view.
     */
    private final LinkedList<View> recycled = new LinkedList<>();
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;
    private OnItemLongClickListener itemLongClickListener;
    private final DataSetObserver dataObserver = new HorizontalListViewObserver(this);

    public HorizontalListView(Context context) {
        super(context);
        initView();
    }

    /**
     * Resets scroll state only; children and the recycled queue are left alone, so reset and
     * onLayout remove the children themselves.
     */
    private synchronized void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), new HorizontalListViewGestureListener(this));
    }

    public static OnItemClickListener getItemClickListener(HorizontalListView listView) {
        return listView.itemClickListener;
    }

    public static OnItemSelectedListener getItemSelectedListener(HorizontalListView listView) {
        return listView.itemSelectedListener;
    }

    public static OnItemLongClickListener getItemLongClickListener(HorizontalListView listView) {
        return listView.itemLongClickListener;
    }

    public static int getLeftViewIndex(HorizontalListView listView) {
        return listView.leftViewIndex;
    }

    /**
     * Only sets the flag; nothing is rebuilt until the next onLayout runs.
     */
    public static void markDataChanged(HorizontalListView listView) {
        listView.dataChanged = true;
    }

    public static void resetList(HorizontalListView listView) {
        listView.reset();
    }

    /**
     * Removing all children and requesting a layout makes the next pass refill the list from item
     * 0.
     */
    private synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // Unregistering first keeps changes in the old adapter from flagging this list.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = listAdapter;
        // listAdapter must not be null, because it is dereferenced here.
        adapter.registerDataSetObserver(dataObserver);
        // Drops the children built from the previous adapter.
        reset();
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Lays the items out again from the start, e.g. after a new adapter was set.
     */
    public final void refresh() {
        reset();
    }

    public final boolean fling(float velocityX) {
        synchronized (this) {
            // The velocity is negated because a swipe to the left (negative velocityX) must raise
            // the offset; the fling is bounded to 0..maxX. Example: velocityX -2000 starts the
            // scroller at +2000. The lock is shared with the synchronized onLayout, which reads
            // the same scroller.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | passes every event to the gesture detector even when a child has
        // already handled it.
        return super.dispatchTouchEvent(ev) | gestureDetector.onTouchEvent(ev);
    }

    /**
     * Without an exact height the list is as high as its tallest first item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first item is measured, unconstrained, to size the height. Example: item 120
        // high, padding 10 and 10, AT_MOST 100 → 140 is cut to 100.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // A new view made only for measuring; it is never attached.
            View child = adapter.getView(0, null, this);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // The children are dropped and state reset, but nextX takes the old offset, so fillList
        // fills from item 0 up to where the list was scrolled.
        if (dataChanged) {
            int oldX = currentX;
            initView();
            removeAllViewsInLayout();
            nextX = oldX;
            dataChanged = false;
        }
        // Advances a running fling to the current time; when none is running it returns false and
        // nextX keeps what the gesture listener set.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Clamping also stops the fling at either end, so no further layout is posted for it.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // Negative when scrolling right. Example: currentX 100 and nextX 160 give dx -60, so every
        // child moves 60 px left.
        int dx = currentX - nextX;
        // Removal runs before filling so views that leave can be reused for views that enter in
        // the same pass; positioning runs last, once the child set is final.
        removeHiddenViews(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        if (!scroller.isFinished()) {
            post(new LayoutRequester(this));
        }
    }

    /**
     * Passing true to addViewInLayout keeps this from requesting another layout during layout;
     * each child is measured at most the list's width and its padded height.
     */
    private void addItem(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST));
    }

    /**
     * Edges are tested with dx added, i.e. where they will be after this pass.
     */
    private void fillList(int dx) {
        int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : getPaddingLeft();
        while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, recycled.poll(), this);
            addItem(child, -1);
            edge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // Converts the right edge to content coordinates. Example: width 500, currentX 0,
                // last item ending at 800 → maxX 300; lists narrower than the view give 0.
                maxX = Math.max(0, currentX + edge - getWidth());
            }
            rightViewIndex++;
        }
        edge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
        while (edge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, recycled.poll(), this);
            addItem(child, 0);
            edge -= child.getMeasuredWidth();
            leftViewIndex--;
            // Keeps the existing children in place while the new one sits to their left.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * Example: the first child is 200 wide with its right edge at 150; with dx -160 the edge would
     * be at -10, so it is removed and displayOffset grows by 200.
     */
    private void removeHiddenViews(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycled.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycled.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Children are placed edge to edge at their measured widths, top on the padding. Example:
     * displayOffset -40, padding 10, widths 200 and 150 → lefts at -30 and 170.
     */
    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            displayOffset += dx;
            int left = displayOffset + getPaddingLeft();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
                left += width;
            }
        }
    }
}
