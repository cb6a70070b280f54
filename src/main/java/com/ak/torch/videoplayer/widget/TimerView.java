/*
 * A "广告" label at the top of the player, placed directly left of the view returned by
 * provider.getBackView(). It uses the same padding, text colour and 16 dp margins as the corner
 * labels. It registers no input listeners, and its fullscreen flag is kept only for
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
import com.bytedance.bdtracker.PlayerViewProvider;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 开屏倒计时左边的“广告”标记
 */
public final class TimerView extends TextView implements VisibilityControl {

    private boolean checked = false;

    public TimerView(PlayerViewProvider provider, PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = DisplayUtil.wrapContentParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The back view's id is read at this point. That view must already have its id and must
        // sit in the same RelativeLayout for the LEFT_OF rule to take effect.
        params.addRule(RelativeLayout.LEFT_OF, provider.getBackView().getId());
        params.topMargin = params.rightMargin = DisplayUtil.dpToPx(16f);
        setLayoutParams(params);
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setText("广告");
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
