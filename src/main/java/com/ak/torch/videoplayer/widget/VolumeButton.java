/*
 * An ImageView that fills its parent on a black background and forwards clicks and touches to the
 * PlayerEventListener. Callers on any thread can give it a cover through setCoverDrawable. The
 * fullscreen flag is kept only for VisibilityControl callers.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.BackgroundDrawableTask2;
import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 铺满播放器的封面图，显示视频首帧或广告图；点击开始播放（PlayerEventListener 转给 onBack）
 */
public final class VolumeButton extends ImageView implements VisibilityControl {

    private boolean checked = false;

    public VolumeButton(PlayerEventListener mtl, Context context) {
        super(context);
        setLayoutParams(DisplayUtil.matchParentParams());
        // The hash-code id lets sibling widgets with LEFT_OF or RIGHT_OF rules refer to this view.
        setId(hashCode());
        // Black shows wherever the cover drawable does not reach, including before any cover is
        // set.
        setBackgroundColor(Color.BLACK);
        setOnClickListener(mtl);
        setOnTouchListener(mtl);
    }

    /**
     * The cover may arrive on a worker thread, so it is set on the main thread.
     */
    public final void setCoverDrawable(Drawable cover) {
        AndroidUtils.runOnMainOrExecutor(new BackgroundDrawableTask2(this, cover));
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
