/*
 * Hosts a native ad's layout. Callers register the media view and clickable views; setNativeAd
 * then wraps the current children in a fresh AdContentLayout and binds the ad to it.
 * registerViewForInteraction must come first, because setNativeAd copies those fields into the
 * content layout at the moment it runs.
 */
package com.ak.torch.core.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.ViewReparenter;
import com.bytedance.bdtracker.TorchNativeAd;

import java.util.List;

public class TorchNativeContentAdView extends FrameLayout {
    private TorchNativeAd nativeAd;

    private View mediaView;
    private List<View> childViews;
    private AdContentLayout contentLayout;

    /**
     * The media view and the views that take the ad's clicks, handed to the content layout by the
     * next setNativeAd.
     */
    public void registerViewForInteraction(View mediaView, List<View> childViews) {
        this.mediaView = mediaView;
        this.childViews = childViews;
    }

    public void setNativeAd(TorchNativeAd ad) {
        // A null ad is ignored, and passing the current ad again returns early, so no second
        // content layout is created.
        if (ad == null) {

            return;
        }
        if (nativeAd != null && nativeAd == ad) {
            return;
        }
        nativeAd = ad;
        contentLayout = new AdContentLayout(getContext(), this);
        final LayoutParams contentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentLayout.setLayoutParams(contentParams);
        // After the children are moved, bindAd receives this view as the tree to search for an
        // AdMediaView.
        ViewReparenter.moveChildren(this, contentLayout);

        contentLayout.adView = mediaView;
        contentLayout.childViews = childViews;
        contentLayout.bindAd(ad, this);
    }

    protected TorchNativeContentAdView(Context context) {
        super(context);
    }
}
