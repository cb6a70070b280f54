/*
 * Builds a fixed-style text button centred in a RelativeLayout parent, passing clicks and touches
 * to the given PlayerEventListener; setFullscreen and isFullscreen only store and return a flag
 * that nothing else in this class reads.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 播放出错时居中的重试按钮（PlayerEventListener 转给 onRetry）
 */
public final class ActionButton extends TextView implements VisibilityControl {

    private boolean checked = false;

    public ActionButton(PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.wrapContentParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        // Using the hash code as the id lets sibling views anchor RelativeLayout rules such as
        // BELOW to this view.
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        // The horizontal padding is twice the vertical one.
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC1E88E5);
        setText("重试");
        setOnClickListener(mtl);
        setOnTouchListener(mtl);
    }

    @Override
    public final boolean isFullscreen() {
        return checked;
    }

    @Override
    public final void setFullscreen(boolean f) {
        this.checked = f;
    }
}
