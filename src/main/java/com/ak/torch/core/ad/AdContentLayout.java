package com.ak.torch.core.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.bx;
import com.bytedance.bdtracker.da;
import com.bytedance.bdtracker.ek;
import com.bytedance.bdtracker.fx;
import com.bytedance.bdtracker.hx;
import com.bytedance.bdtracker.if_;

import java.util.List;

/**
 * Hosts a native ad and forwards attach, detach and visibility changes to the impression tracker.
 */
public final class AdContentLayout extends FrameLayout implements fx {
    View adView;
    List<View> childViews;
    private ek adRenderer;
    private hx ad;
    private if_ impressionTracker;

    protected AdContentLayout(Context context, TorchNativeContentAdView contentAdView) {
        super(context);
        impressionTracker = new if_(contentAdView, this);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        impressionTracker.a.a();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        impressionTracker.a.c();
    }

    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        impressionTracker.a.b();
    }

    /**
     * Rebinding the same ad is skipped; a renderer found in a nested AdMediaView takes priority
     * over creating one.
     */
    public final void bindAd(hx ad, ViewGroup adView) {
        if (this.ad == ad) {
            return;
        }
        this.ad = ad;
        // The tracker flag is set before the media view search and renderer setup.
        impressionTracker.a.a = true;

        findMediaView(adView);
        if (this.adRenderer == null) {
            this.adRenderer = this.ad.a(getContext());
        }

        // For plid 10 with a renderer, da.a is called with this layout and null.
        if (ad.a().c().optInt("plid") == 10 && adRenderer != null) {
            da.a(this, null);
        }

        if (adRenderer != null) {
            adRenderer.a(childViews, this.adView, this);
        }
    }

    /**
     * Depth-first search; the break only stops the current level, so another branch can still bind
     * a second AdMediaView and replace the renderer.
     */
    private void findMediaView(ViewGroup viewGroup) {
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (child instanceof AdMediaView) {
                    AdMediaView mediaView = (AdMediaView) child;
                    mediaView.setAd(this.ad);
                    this.adRenderer = mediaView.adRenderer;
                    break;
                } else {
                    findMediaView((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Click callback: the optional listener hears first, then the ad records the click.
     */
    @Override
    public final void a(View clickedView) {
        bx.b("广告点击");
        if (hasListener()) ad.a.a(clickedView);
        ad.a().b(clickedView);
    }

    /**
     * Impression callback: the optional listener hears first, then the ad records the impression
     * with false and 0.
     */
    @Override
    public final void b(View impressionView) {
        bx.b("广告展示");
        if (hasListener()) ad.a.b(impressionView);
        ad.a().a(impressionView, false, 0);
    }

    private boolean hasListener () {
        return ad.a != null;
    }
}
