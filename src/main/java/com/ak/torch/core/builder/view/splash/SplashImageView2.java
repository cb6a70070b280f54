/*
 * Splash ad image that records where a touch went down and where it came up, and on click passes
 * both points plus the host activity to the AdPayload. The constructor installs the view as its
 * own click listener, and the overridden setters drop listeners from elsewhere, so taps always
 * reach onClick. Each time the view becomes visible, it binds itself to the payload again.
 */
package com.ak.torch.core.builder.view.splash;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.bdtracker.AdPayload;

public final class SplashImageView2 extends ImageView implements View.OnClickListener {

    private Point downPoint;
    private Point upPoint;
    private AdPayload clickHandler;

    private Activity activity;

    /**
     * Ignored; the constructor calls super.setOnClickListener directly, so its own listener stays
     * in place.
     */
    @Override
    public final void setOnClickListener(@Nullable View.OnClickListener l) {
    }

    @Override
    public final void setOnTouchListener(View.OnTouchListener l) {
    }

    @Override
    public final void setOnLongClickListener(@Nullable View.OnLongClickListener l) {
    }

    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            clickHandler.bindView(this);
        }
    }

    @Override
    public final void onClick(View v) {
        clickHandler.getAdData().show();
        // The points come from the latest touch events, so either may be null when onClick fires
        // without a prior touch.
        clickHandler.handleClick(activity, SplashImageView2.this, downPoint, upPoint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view and truncated to int. Passing the event to super
        // keeps click detection working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        return super.onTouchEvent(event);
    }

    protected SplashImageView2(Activity activity, AdPayload clickHandler) {
        super(activity);
        this.activity = activity;
        this.clickHandler = clickHandler;
        super.setOnClickListener(this);
    }
}
