/*
 * Builds a text label at the bottom of a RelativeLayout parent, left of the provider's skip view,
 * with the same fixed height as the other bottom-bar views. Its text starts as
 * DisplayUtil.formatTime(0). It has no click or touch listener, and the VisibilityControl flag is
 * only stored and returned.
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
 * 控制栏中全屏按钮左边的视频总时长，如“00:30”
 */
public final class PlayButton extends TextView implements VisibilityControl {

    private boolean checked = false;

    public PlayButton(PlayerViewProvider provider, PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(45f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // provider.getSkipView() must already have its id and share this view's parent for LEFT_OF
        // to take effect.
        params.addRule(RelativeLayout.LEFT_OF, provider.getSkipView().getId());
        params.rightMargin = DisplayUtil.dpToPx(8f);
        setLayoutParams(params);
        // Using the hash code as the id lets sibling views anchor layout rules to this view.
        setId(hashCode());
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(DisplayUtil.formatTime(0));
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
