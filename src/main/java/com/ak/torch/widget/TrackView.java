package com.ak.torch.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.AddTrackRunnable;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.IconResources;

public final class TrackView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public RelativeLayout.LayoutParams iconParams;
    private ImageView icon;

    public int lastWidth;
    public int iconSize;
    public int spacing;

    public static ImageView getIcon(TrackView view) {
        return view.icon;
    }

    public static RelativeLayout.LayoutParams getIconParams(TrackView view) {
        return view.iconParams;
    }

    public TrackView(Context context) {
        super(context);
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Height 4 and the margins of 5 are raw pixels, not scaled by density.
        final RelativeLayout.LayoutParams trackParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4);
        trackParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        trackParams.setMargins(5, 0, 5, 0);
        View track = new View(context);
        track.setLayoutParams(trackParams);
        track.setBackgroundColor(Color.WHITE);

        iconParams = new RelativeLayout.LayoutParams(
                30, 30);
        this.iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        this.icon = new ImageView(context);
        this.icon.setLayoutParams(iconParams);
        this.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.icon.setImageDrawable(IconResources.trackIcon);
        // Matches the 30-pixel size in iconParams; if one changes, the other must change too.
        this.iconSize = 30;
        // The track and the icon are added by AddTrackRunnable, posted to the main thread.
        AndroidUtils.post(new AddTrackRunnable(this, track));
    }

    @Override
    public final void onGlobalLayout() {
        final int width = this.getWidth();
        // A width of zero, as seen before the first layout, is skipped, so lastWidth keeps the
        // last real width.
        if (width != 0 && this.lastWidth != width) {
            this.lastWidth = width;
        }
    }
}
