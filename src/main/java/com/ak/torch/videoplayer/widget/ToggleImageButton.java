/*
 * An image button that shows one of two icons according to its selected state, flips that state on
 * each click, and forwards the click to a PlayerEventListener. The separate checked flag backs
 * isFullscreen and changes only through setFullscreen, never through clicks.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.IconResources;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 按选中状态切换图标的按钮，点击时切换选中状态并转发给监听器
 */
public final class
ToggleImageButton extends ImageView implements View.OnClickListener,
VisibilityControl {

    private PlayerEventListener clickListener = null;
    private boolean            checked       = false;

    public
    ToggleImageButton(PlayerEventListener mtl, Context context) {
        super(context);
        this.clickListener = mtl;
        // Sized by DisplayUtil from 31 and 45, pinned to the parent's bottom with a 16dp left
        // margin. These rules only take effect inside a RelativeLayout.
        RelativeLayout.LayoutParams playParam = DisplayUtil.createSizedParams(31, 45);
        playParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playParam.leftMargin = DisplayUtil.dpToPx(16f);
        setLayoutParams(playParam);
        // The id comes from the object's hash code, so it varies per instance but is not
        // guaranteed unique.
        setId(hashCode());
        setPadding(DisplayUtil.dpToPx(11f), DisplayUtil.dpToPx(11f),
                   0, DisplayUtil.dpToPx(11f));
        setScaleType(ScaleType.FIT_XY);
        StateListDrawable drawable = new StateListDrawable();
        // The negated state_selected entry matches when the button is unselected, so icon8 shows
        // by default and icon9 once selected.
        drawable.addState(new int[]{-android.R.attr.state_selected}, IconResources.icon8);
        drawable.addState(new int[]{android.R.attr.state_selected}, IconResources.icon9);
        setImageDrawable(drawable);
        setOnClickListener(this);
        setOnTouchListener(mtl);
    }

    @Override
    public final boolean
    isFullscreen() {
        return checked;
    }

    @Override
    public final void
    setFullscreen(boolean f) {
        this.checked = f;
    }

    @Override
    public final void
    onClick(View v) {
        // The selection flips before the listener runs, so the listener sees the new state through
        // isSelected.
        setSelected(!isSelected());
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
