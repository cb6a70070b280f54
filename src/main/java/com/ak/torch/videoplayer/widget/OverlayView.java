/*
 * A plain View that fills its parent and passes clicks and touches to the given listener; it draws
 * nothing itself, and the VisibilityControl flag is only stored and returned.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 覆盖在视频画面上的透明层，接收点击和触摸；PlayerSizeManager 把它调整成视频画面的大小
 */
public final class OverlayView extends View implements VisibilityControl {

    private boolean checked = false;

    public OverlayView(PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.matchParentParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setId(hashCode());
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
