/*
 * A "跳过广告" label in the player's top-right corner, laid out and styled like the other corner
 * labels. Its clicks and touches both go to the PlayerEventListener passed to the constructor. The
 * fullscreen flag is kept only for VisibilityControl callers and does not change the view.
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
 * 右上角的“跳过广告”文字按钮
 */
public final class SkipButton extends TextView implements VisibilityControl {

    private boolean checked = false;

    public SkipButton(PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.wrapContentParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = params.rightMargin = DisplayUtil.dpToPx(16f);
        setLayoutParams(params);
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        // Vertical padding is half the horizontal padding. If dpToPx(8f) returns 25, the label
        // gets 25 on the left and right and 12 on the top and bottom, because the halving is
        // integer division.
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setText("跳过广告");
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
