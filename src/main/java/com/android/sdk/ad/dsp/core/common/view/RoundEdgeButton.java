/*
 * Gives a TextView a rounded-rectangle background from one GradientDrawable, filled with one
 * colour normally and another while pressed. The constructor builds the drawable. The setters
 * change its radius and colour in place, skip unchanged values and redraw. onTouchEvent keeps a
 * pressed flag so the fill is swapped only when the state changes.
 */
package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bytedance.bdtracker.DspLog;
import com.bytedance.bdtracker.ViewHelper;

/**
 * 圆角按钮
 */
public class RoundEdgeButton extends TextView {
    // 默认圆角
    private int radius = 10;
    private GradientDrawable background;
    // 默认高亮色
    private int hintFillColor = Color.parseColor("#50D94600");
    // 默认正常色
    private int fillColor = Color.parseColor("#D94600");
    // 是否按压
    private boolean pressed = false;

    /***
     * 是否是椭圆样式
     *
     * @param isOval 椭圆的话，设置固定高度一半值
     */
    public void setOvalStyle(boolean isOval) {
        // The radius is in pixels and not scaled, so 50 gives semicircular ends only on a button
        // 100 px tall; false goes back to 10.
        int updateRadius = isOval ? 50 : 10;
        if(updateRadius == radius) {
            return;
        }
        radius = updateRadius;
        background.setCornerRadius(radius);
        // 重绘
        invalidate();
    }

    /***
     * 设置按钮非按压下填充色
     *
     * @param fillColor 填充色
     */
    public void setFillColor(int fillColor) {
        if(this.fillColor == fillColor) {
            return;
        }
        this.fillColor = fillColor;
        // The drawable is shared with the pressed state, so a call made while pressed shows this
        // colour until the next press.
        background.setColor(this.fillColor);
        // 重绘
        invalidate();
    }

    /***
     * 高亮背景色
     *
     * @param hintFillColor 按压下填充色
     */
    public void setHintFillColor(int hintFillColor) {
        // Only stored: updatePressedState reads it, so it shows from the next press on.
        this.hintFillColor = hintFillColor;
    }

    public RoundEdgeButton(Context context) {
        this(context, null);
    }

    private RoundEdgeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RoundEdgeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        background = new GradientDrawable();
        background.setColor(fillColor);
        //设置按钮弧度
        background.setCornerRadius(radius);
        // 设置背景
        ViewHelper.setBackground(this, background);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The flag means repeated ACTION_MOVE events do not reapply the background on
                // every move.
                if (!pressed) {
                    pressed = true;
                    updatePressedState(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    updatePressedState(false);
                }
                break;
            // Other actions, such as extra pointers, leave the pressed state unchanged.
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /***
     * 按下与弹起，更新样式
     * @param pressed 是否按下
     */
    private void updatePressedState(boolean pressed) {
        if(background != null) {
            // The background colour is set to transparent before the drawable is applied again
            // through ViewHelper.setBackground.
            setBackgroundColor(Color.parseColor("#00FFFFFF"));
            background.setColor(pressed ? hintFillColor : fillColor);
            // 设置背景
            ViewHelper.setBackground(this, background);
        }
    }

    /***
     * 释放相关内存引用
     */
    public final void releaseResources() {
        // If any clearing call throws, the exception is logged and the steps after it are skipped.
        try {
            // 清空状态
            clearComposingText();
            // 清空焦点
            clearFocus();
            // 清空动画
            clearAnimation();
            // 背景置空
            setBackgroundDrawable(null);
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        }
    }
}
