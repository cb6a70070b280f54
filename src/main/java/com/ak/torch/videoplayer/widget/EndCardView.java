/*
 * Builds a full-width text bar pinned to the bottom of a RelativeLayout parent; it has no click or
 * touch listener, and the VisibilityControl flag is only stored and returned.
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
 * 开屏播放器底部的“了解更多”横条
 */
public final class EndCardView extends TextView implements VisibilityControl {

    private boolean checked = false;

    public EndCardView(PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.wrapContentParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Overrides the wrap-content width from wrapContentParams so the bar spans the parent.
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC1E88E5);
        setText("了解更多");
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
