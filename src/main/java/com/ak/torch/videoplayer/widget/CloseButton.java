/*
 * Builds a text label centred horizontally under the provider's end view, on a transparent
 * background so only its text shows. No click or touch listener is attached, so the listener
 * argument plays no part here. The VisibilityControl flag is only stored and returned.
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
 * 加载时进度圈下方的“加载中”文字
 */
public final class CloseButton extends TextView implements VisibilityControl {

    private boolean checked = false;

    public CloseButton(PlayerViewProvider provider, PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.wrapContentParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // provider.getEndView() must already have its id and share this view's RelativeLayout
        // parent.
        params.addRule(RelativeLayout.BELOW, provider.getEndView().getId());
        setLayoutParams(params);
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.TRANSPARENT);
        setText("加载中");
    }

    @Override
    public final boolean isFullscreen() {
        return checked;
    }

    @Override
    public final void setFullscreen(boolean f) {
        this.checked = f;
    }

    /**
     * Stops any animation still running on the view; called when the player is released.
     */
    public static void update(CloseButton button) {
        // Static so that callers holding only the button reference can clear its animation.
        button.clearAnimation();
    }
}
