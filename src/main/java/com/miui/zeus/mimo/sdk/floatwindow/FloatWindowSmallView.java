/*
 * Drags a floating window by moving its WindowManager layout params as the finger moves. Once a
 * move goes beyond the touch slop from the down point, onInterceptTouchEvent takes the gesture
 * from child views, so onTouchEvent can apply each incremental delta. setParams must be called
 * with the params the view was added with before any move. All y values are measured from below
 * the status bar.
 */
package com.miui.zeus.mimo.sdk.floatwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.ZeusLog;

public class FloatWindowSmallView extends FrameLayout {
    /**
     * Shared across instances; 0 means not yet read, so a failed lookup is retried on every call.
     */
    private static int statusBarHeight;
    /**
     * 记录客户端落点
     */
    private float downX;
    private float downY;
    /**
     * 记录当前的控件位置
     */
    private float currentX;
    private float currentY;
    /**
     * 记录上次的控件位置
     */
    private float lastX;
    private float lastY;
    /**
     * 窗口管理器
     */
    private WindowManager windowManager;
    /**
     * 客户端布局参数
     */
    private WindowManager.LayoutParams layoutParams;

    public FloatWindowSmallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Example: with a status bar height of 60 and downY 440, a move to raw y 520 gives
            // 460, a distance of 20, which intercepts if the slop is below 20.
            if (Math.abs((ev.getRawY() - getStatusBarHeight()) - downY) > touchSlop || Math.abs(ev.getRawX() - downX) > touchSlop) {
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is recorded here too, because a child that handles the down keeps it
            // from reaching onTouchEvent.
            this.downX = ev.getRawX();
            this.downY = ev.getRawY() - getStatusBarHeight();
            this.currentX = ev.getRawX();
            this.currentY = ev.getRawY() - getStatusBarHeight();
            this.lastX = ev.getRawX();
            this.lastY = ev.getRawY() - getStatusBarHeight();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int[] location = new int[2];
        getLocationInWindow(location);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY() - getStatusBarHeight();
                this.currentX = motionEvent.getRawX();
                this.currentY = motionEvent.getRawY() - getStatusBarHeight();
                this.lastX = motionEvent.getRawX();
                this.lastY = motionEvent.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                this.currentX = motionEvent.getRawX();
                this.currentY = motionEvent.getRawY() - getStatusBarHeight();
                // 5 is Gravity.RIGHT, under which x counts from the right edge, so a finger moving
                // 30 px right must lower x by 30; 80 is Gravity.BOTTOM and treats y the same way.
                if ((this.layoutParams.gravity & 5) == 5) {
                    layoutParams.x += -(int) (this.currentX - this.lastX);
                } else {
                    layoutParams.x += (int) (this.currentX - this.lastX);
                }
                if ((this.layoutParams.gravity & 80) == 80) {
                    layoutParams.y += -(int) (this.currentY - this.lastY);
                } else {
                    layoutParams.y += (int) (this.currentY - this.lastY);
                }
                this.windowManager.updateViewLayout(this, this.layoutParams);
                // Advancing last makes each move apply only the delta since the previous event.
                this.lastX = this.currentX;
                this.lastY = this.currentY;
                break;
            case MotionEvent.ACTION_UP:
                // Only an up at exactly the down coordinates counts as a click, and it is only
                // logged.
                if (this.downX == motionEvent.getRawX() && this.downY == motionEvent.getRawY() - getStatusBarHeight()) {
                    ZeusLog.error("FloatWindowSmallView", "float view has been clicked");
                    break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // The status bar height is read through reflection from the internal dimension
                // resource id.
                Class<?> cls = Class.forName("com.android.internal.R$dimen");
                statusBarHeight = getResources().getDimensionPixelSize((Integer) cls.getField("status_bar_height").get(cls.newInstance()));
            } catch (Exception e) {
                ZeusLog.errorWithThrowable("FloatWindowSmallView", "getStatusBarHeight exception:", e);
            }
        }
        return statusBarHeight;
    }
}
