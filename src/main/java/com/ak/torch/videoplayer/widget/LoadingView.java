/*
 * Builds a fixed-style text button at the parent's right edge, below the provider's close button,
 * with equal top and right margins; clicks and touches go to the given listener, and the
 * VisibilityControl flag is only stored and returned.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.PlayerViewProvider;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 播放结束后跳过按钮下方的“查看详情”按钮，点击按广告点击处理（PlayerEventListener 转给 onViewToggle）
 */
public final class LoadingView extends TextView implements VisibilityControl {

    private boolean checked = false;

    public LoadingView(PlayerViewProvider provider, PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.wrapContentParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // provider.getCloseButton() must already have its id and share this view's RelativeLayout
        // parent for BELOW to apply.
        params.addRule(RelativeLayout.BELOW, provider.getCloseButton().getId());
        params.topMargin = params.rightMargin = DisplayUtil.dpToPx(16f);
        setLayoutParams(params);
        // Using the hash code as the id lets sibling views anchor layout rules to this view.
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCCF4511E);
        setText("查看详情");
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
