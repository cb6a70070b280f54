/*
 * A full-size RelativeLayout that sends clicks, touches and key events to one PlayerEventListener
 * and asks for focus once attached.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.PlayerEventListener;

/**
 * 播放器控件的容器，铺满播放器；各个控件由 AdViewAttacher 加入并按布局显示或隐藏
 */
public final class ControlBarView extends RelativeLayout {

    public ControlBarView(PlayerEventListener mtl, Context context) {
        super(context);
        setLayoutParams(DisplayUtil.matchParentParams());
        setId(hashCode());
        setOnClickListener(mtl);
        setOnTouchListener(mtl);
        // Focus lets the back key reach the listener, which leaves full screen with it.
        setFocusableInTouchMode(true);
        setOnKeyListener(mtl);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Key events go to the focused view, so focus is requested as soon as the view is in a
        // window.
        requestFocus();
    }
}
