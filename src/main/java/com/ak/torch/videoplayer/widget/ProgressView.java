/*
 * Builds a bottom-right text button whose background and label both follow the view's selected
 * state. Clicks and touches go to the given listener. isFullscreen reports the separate flag set
 * by setFullscreen, not the selected state, so callers must keep the two in step themselves.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 控制栏右下角的全屏按钮；选中表示正在全屏，点击时 PlayerEventListener 按选中状态进入或退出全屏
 */
public final class ProgressView extends TextView implements VisibilityControl {

    private boolean checked = false;

    public ProgressView(PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(45f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(params);
        setId(hashCode());
        int pad = DisplayUtil.dpToPx(8f);
        setPadding(pad, 0, pad, 0);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so the selected entry must
        // come before the empty catch-all; in the reverse order the selected colour would never
        // show.
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0xCC1E88E5));
        background.addState(new int[]{}, new ColorDrawable(0x99000000));
        setBackgroundDrawable(background);
        setText("全屏");
        setOnClickListener(mtl);
        setOnTouchListener(mtl);
    }

    @Override
    public final void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps the label in step with the background. Example: setSelected(true) shows the
        // selected colour and the label "退出全屏", while setSelected(false) goes back to "全屏".
        setText(selected ? "退出全屏" : "全屏");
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
