/*
 * A "播放" label centred in its parent, with no margins, unlike the corner labels. Its clicks and
 * touches go to the PlayerEventListener passed in. The fullscreen flag is kept only for
 * VisibilityControl callers.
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
 * 居中的播放按钮（PlayerEventListener 转给 onReplay）
 */
public final class SurfaceView2 extends TextView implements VisibilityControl {

    private boolean checked = false;

    public SurfaceView2(PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.wrapContentParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC43A047);
        setText("播放");
        setOnClickListener(mtl);
        // The touch listener runs before the view's own touch handling. If it returns true for an
        // event, the click listener is not reached.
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
