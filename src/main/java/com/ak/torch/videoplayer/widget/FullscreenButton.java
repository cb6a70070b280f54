/*
 * Builds a fixed-style text button centred in a RelativeLayout parent; clicks and touches go to
 * the given listener, and the VisibilityControl flag is only stored and returned.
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
 * 控制栏显示时居中的暂停按钮（PlayerEventListener 转给 onHide）
 */
public final class FullscreenButton extends TextView implements VisibilityControl {

    private boolean checked = false;

    public FullscreenButton(PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.wrapContentParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        // Using the hash code as the id lets sibling views anchor layout rules to this view.
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC6D4C41);
        setText("暂停");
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
