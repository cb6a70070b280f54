/*
 * Wraps a native ad's views in a frame that links window attach, detach and visibility changes to
 * an impression tracker, and sends click and show callbacks to the ad. TorchNativeContentAdView
 * creates this layout, moves its own children into it, sets adView and childViews, and then calls
 * bindAd. bindAd searches the given view tree for an AdMediaView and uses that view's renderer; if
 * none is found, it asks the ad for one. The renderer's bindView gets this layout as its
 * AdViewListener, so onAdClick and onAdShow go first to the ad's optional listener and then to the
 * ad itself.
 */
package com.ak.torch.core.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.ViewReparenter;
import com.bytedance.bdtracker.NativeAdViewBinder;
import com.bytedance.bdtracker.AdViewListener;
import com.bytedance.bdtracker.TorchNativeAd;
import com.bytedance.bdtracker.ImpressionTrackerHolder;

import java.util.List;

public final class AdContentLayout extends FrameLayout implements AdViewListener {
    /**
     * Assigned by TorchNativeContentAdView before bindAd and passed unchanged to the renderer's
     * bindView.
     */
    View adView;
    List<View> childViews;
    private NativeAdViewBinder adRenderer;
    private TorchNativeAd ad;
    private ImpressionTrackerHolder impressionTracker;

    protected AdContentLayout(Context context, TorchNativeContentAdView contentAdView) {
        super(context);
        // The tracker holds both the outer content ad view and this layout; the lifecycle hooks
        // below register it, unregister it and re-check exposure on it.
        impressionTracker = new ImpressionTrackerHolder(contentAdView, this);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        impressionTracker.tracker.register();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        impressionTracker.tracker.unregister();
    }

    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        impressionTracker.tracker.checkExposure();
    }

    public final void bindAd(TorchNativeAd ad, ViewGroup adView) {
        // Binding the same ad instance again does nothing, so repeated calls leave the renderer
        // and the tracker's shown flag untouched.
        if (this.ad == ad) {
            return;
        }
        this.ad = ad;
        impressionTracker.tracker.shown = true;

        // Runs before the null check below, so a renderer found on an AdMediaView wins over one
        // created from the ad. The media view's setAd receives this.ad, which is why the ad is
        // stored first.
        findMediaView(adView);
        if (this.adRenderer == null) {
            this.adRenderer = this.ad.createBinder(getContext());
        }

        // For plid 10 with a renderer, the layout's own children are taken out.
        if (ad.getJson().optInt("plid") == 10 && adRenderer != null) {
            ViewReparenter.moveChildren(this, null);
        }

        // With no renderer (no AdMediaView found and createBinder returned null), the views stay
        // unbound.
        if (adRenderer != null) {
            adRenderer.bindView(childViews, this.adView, this);
        }
    }

    private void findMediaView(ViewGroup viewGroup) {
        // Depth-first walk. The break ends only the current level's loop, so outer levels keep
        // searching their remaining siblings, and a later AdMediaView replaces adRenderer.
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

    @Override
    public final void onAdClick(View clickedView) {
        Logger.debug("广告点击");
        // These callbacks dereference ad directly, so bindAd must already have set it.
        if (hasListener()) ad.listener.onAdClick(clickedView);
        ad.onClick(clickedView);
    }

    @Override
    public final void onAdShow(View impressionView) {
        Logger.debug("广告展示");
        if (hasListener()) ad.listener.onAdShow(impressionView);
        ad.onShown(impressionView);
    }

    private boolean hasListener () {
        return ad.listener != null;
    }
}
