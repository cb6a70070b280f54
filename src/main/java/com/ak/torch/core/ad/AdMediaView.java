/*
 * Holds the media view that a native ad's renderer supplies. setAd clears old children, asks the
 * ad for a renderer, adds the renderer's view and has it prepare video. AdContentLayout finds this
 * view while walking its tree and reuses its adRenderer.
 */
package com.ak.torch.core.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.NativeAdViewBinder;
import com.bytedance.bdtracker.AdViewListener;
import com.bytedance.bdtracker.TorchNativeAd;

public class AdMediaView extends FrameLayout {

    private TorchNativeAd ad;
    NativeAdViewBinder adRenderer;
    private View view;
    private AdViewListener listener;

    protected final void setAd(TorchNativeAd ad) {
        if (this.ad == ad) {
            return;
        }
        // Children are removed before the null check, so setAd(null) empties the view but keeps
        // the previous ad and renderer fields.
        removeAllViews();
        if (ad == null) {
            return;
        }
        this.ad = ad;
        adRenderer = ad.createBinder(getContext());
        listener = null;
        view = null;
        if (adRenderer != null) {
            view = adRenderer.getView();
        }
        // The view field is reset, so a renderer returning null leaves no view attached.
        if (view != null) {
            addView(view);
            adRenderer.prepareVideo();
        }
        requestLayout();
    }

    protected AdMediaView() {
        super(null);
    }
}
