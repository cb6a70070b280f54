/*
 * A fixed-height bar pinned to the bottom of a RelativeLayout parent between the provider's volume
 * and play views, holding a thin grey track and a small white marker. After every layout pass of
 * the view tree it records its own screen x range in trackStart and trackEnd. Together with
 * duration and the marker's layoutParams, this lets other code place the marker by its left
 * margin. The VisibilityControl flag is only stored and returned.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.AddViewTask;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.PlayerViewProvider;
import com.bytedance.bdtracker.VisibilityControl;

/**
 * 控制栏中的进度条：一条轨道和一个滑块。轨道两端的屏幕横坐标在每次布局后记下，NativeLayouter 按播放进度设置滑块的左边距
 */
public final class LayoutListenerView extends RelativeLayout implements VisibilityControl,
        ViewTreeObserver.OnGlobalLayoutListener {

    private boolean checked = false;
    /**
     * Video duration in milliseconds, 0 until the player is prepared.
     */
    public int duration = 0;
    /**
     * Screen x of the track's two ends, 0 until the first layout pass.
     */
    public int trackStart = 0;
    public int trackEnd = 0;
    /**
     * Layout params of the marker; the leftMargin is its offset along the track.
     */
    public RelativeLayout.LayoutParams layoutParams;
    private View innerView;

    public LayoutListenerView(PlayerViewProvider provider, PlayerEventListener mtl, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(45f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // With RIGHT_OF and LEFT_OF both set, the bar takes whatever width is left between the two
        // views; both must already have ids and share this parent.
        params.addRule(RelativeLayout.RIGHT_OF, provider.getVolumeView().getId());
        params.addRule(RelativeLayout.LEFT_OF, provider.getPlayView().getId());
        params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(8f);
        setLayoutParams(params);
        setId(hashCode());

        View track = new View(context);
        RelativeLayout.LayoutParams trackParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(2f));
        trackParams.addRule(RelativeLayout.CENTER_VERTICAL);
        track.setLayoutParams(trackParams);
        track.setBackgroundColor(Color.GRAY);

        innerView = new View(context);
        // The marker's params are kept in a field, so changing leftMargin on them and laying out
        // again moves the marker.
        layoutParams = DisplayUtil.createSizedParams(8, 8);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        innerView.setLayoutParams(layoutParams);
        innerView.setBackgroundColor(Color.WHITE);

        // Only the track is added, through AddViewTask; the marker is reached with getInnerView.
        AndroidUtils.runOnMainOrExecutor(new AddViewTask(this, track));
        // onGlobalLayout runs after every layout pass of the whole tree, so the recorded range
        // follows moves and resizes of the bar.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static View getInnerView(LayoutListenerView view) {
        return view.innerView;
    }

    public static RelativeLayout.LayoutParams getInnerLayoutParams(LayoutListenerView view) {
        return view.layoutParams;
    }

    @Override
    public final void onGlobalLayout() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        trackStart = location[0];
        // Covers the bar's full width including padding. Example: left edge at screen x 120 and
        // width 600 → trackStart 120, trackEnd 720.
        trackEnd = location[0] + getWidth();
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
