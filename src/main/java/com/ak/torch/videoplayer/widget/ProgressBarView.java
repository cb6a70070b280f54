/*
 * An indeterminate ProgressBar of size createSizedParams(40, 40), centred in a RelativeLayout
 * parent; the listener argument is never attached, and the VisibilityControl flag is only stored
 * and returned.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 视频准备时居中的加载进度圈
 */
public final class ProgressBarView extends ProgressBar implements VisibilityControl {

    private boolean checked = false;

    public ProgressBarView(PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.createSizedParams(40, 40);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setId(hashCode());
        setIndeterminate(true);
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
