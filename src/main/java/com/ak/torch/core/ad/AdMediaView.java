package com.ak.torch.core.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.ek;
import com.bytedance.bdtracker.gc;
import com.bytedance.bdtracker.hx;

public class AdMediaView extends FrameLayout {

    private hx ad;
    ek adRenderer;
    private View view;
    private gc listener;

    /**
     * Binding the same ad again is a no-op; a null ad clears the children but leaves the old ad
     * field in place.
     */
    protected final void setAd(hx ad) {
        if (this.ad == ad) {
            return;
        }
        removeAllViews();
        if (ad == null) {
            return;
        }
        this.ad = ad;
        adRenderer = ad.a(getContext());
        listener = null;
        if (adRenderer != null) {
            view = adRenderer.b();
        }
        // The view field is not reset, so a renderer returning null keeps the previous view.
        if (view != null) {
            addView(view);
            adRenderer.c();
        }
        requestLayout();
    }

    protected AdMediaView() {
        super(null);
    }
}
