/*
 * Builds a fixed-style text button in the parent's top-left corner with equal top and left
 * margins; clicks and touches go to the given listener, and the VisibilityControl flag is only
 * stored and returned.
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
 * 自动播放时左上角的“了解详情”按钮，点击按广告点击处理（PlayerEventListener 转给 onViewLongClick）
 */
public final class CoverView extends TextView implements VisibilityControl {

    private boolean checked = false;

    public CoverView(PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.wrapContentParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The chained assignment gives both margins the same value.
        params.topMargin = params.leftMargin = DisplayUtil.dpToPx(16f);
        setLayoutParams(params);
        // Using the hash code as the id lets sibling views anchor layout rules to this view.
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC8E24AA);
        setText("了解详情");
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
