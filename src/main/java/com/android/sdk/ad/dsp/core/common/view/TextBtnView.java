/*
 * The last colour passed to setBackgroundColor is remembered, so the button can return to it on
 * ACTION_UP or ACTION_CANCEL after showing the hint colour on ACTION_DOWN.
 */
package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text button whose background takes the hint colour while pressed.
 */
public class TextBtnView extends TextView {
    private int backgroundColor;
    /**
     * Stays 0, which is fully transparent, until setHintBackgroundColor is called.
     */
    private int hintBackgroundColor;

    public TextBtnView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public void setHintBackgroundColor(int color) {
        hintBackgroundColor = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // This calls the superclass directly, so the pressed colour is not saved as the normal
            // one.
            super.setBackgroundColor(hintBackgroundColor);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            super.setBackgroundColor(backgroundColor);
        }
        return super.onTouchEvent(event);
    }
}
