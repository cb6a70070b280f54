/*
 * An ImageView that fills its parent and passes clicks and touches to the given listener; no image
 * is set here, and the VisibilityControl flag is only stored and returned.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 暂停时盖在视频上的当前帧截图，大小与视频画面相同；它的点击不做处理，只挡住下层
 */
public final class MuteButton extends ImageView implements VisibilityControl {

    private boolean checked = false;

    public MuteButton(PlayerEventListener mtl, Context context) {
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
