/*
 * Creates a close button 40 scaled units square and binds it to the InterstitialAdShower.
 * addContent keeps every content view beneath that button. release drops the button and the shower
 * reference.
 */
package com.android.sdk.ad.dsp.core.interstitial;

import android.widget.RelativeLayout;

import com.android.sdk.ad.dsp.core.common.view.CloseView;
import com.bytedance.bdtracker.AbstractDspAd;
import com.bytedance.bdtracker.InterstitialAdShower;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.ViewHelper;

/**
 * Base of the interstitial views: the shower they belong to and a close button at the top right,
 * drawn above the content the subclass adds.
 */
class BaseInterstitialView extends RelativeLayout {

    protected InterstitialAdShower shower;
    protected CloseView closeView;

    BaseInterstitialView(InterstitialAdShower shower) {
        super(AbstractDspAd.getContext());
        this.shower = shower;
        closeView = new CloseView(getContext());
        int size = ScreenAdapter.scaleWidth(getContext(), 40);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        closeView.setLayoutParams(params);
        shower.bindCloseButton(closeView);
    }

    /** Adds the content below the close button. */
    protected void addContent(android.view.View content, LayoutParams params) {
        // Index 0 puts content below the existing children. The close button is appended only on
        // the first call, so after two calls the order is content2, content1, close.
        addView(content, 0, params);
        if (closeView.getParent() == null) {
            addView(closeView);
        }
    }

    /**
     * After this, addContent would fail on the nulled closeView.
     */
    public void release() {
        ViewHelper.release(closeView);
        closeView = null;
        shower = null;
    }
}
