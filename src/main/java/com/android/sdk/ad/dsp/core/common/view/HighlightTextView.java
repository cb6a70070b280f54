/*
 * Paints the text in the pressed colour while a finger is down or moving on it, and in the normal
 * colour on release or any other touch action. setColors must be called first: until then both
 * colours are 0, which is fully transparent.
 */
package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/***
 * 点击后高亮的文字标签
 */
public class HighlightTextView extends TextView {
    // 颜色
    private int normalColor;
    private int pressedColor;

    /***
     * 设置颜色
     *
     * @param nColor 默认颜色
     * @param pColor 点击颜色
     */
    public final void setColors(int nColor, int pColor) {
        normalColor = nColor;
        pressedColor = pColor;
        setTextColor(normalColor);
    }

    public HighlightTextView(Context context) {
        super(context, null, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setTextColor(pressedColor);
                break;
            case MotionEvent.ACTION_UP:
            // ACTION_CANCEL reaches the default branch too, so a cancelled gesture also restores
            // the normal colour.
            default:
                setTextColor(normalColor);
                break;
        }
        // Touch handling still goes to TextView, so click listeners fire as usual.
        return super.onTouchEvent(event);
    }
}
