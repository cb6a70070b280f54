/*
 * Shows one image file, stretched, under the close button. bindImage resizes it to the shower's ad
 * size, and release recycles the bitmap before releasing the view.
 */
package com.android.sdk.ad.dsp.core.interstitial;

import com.android.sdk.ad.dsp.core.common.view.CustomImageView;
import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.InterstitialAdShower;
import com.bytedance.bdtracker.ViewHelper;

/**
 * 插屏纯图: the image at the shower's size.
 */
public class InterstitialImageView extends BaseInterstitialView {
    private CustomImageView imageView;

    public InterstitialImageView(InterstitialAdShower shower) {
        super(shower);
        imageView = new CustomImageView(getContext());
        shower.bindClickView(imageView, this, false);
        addContent(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindImage(String path, AdInfo adInfo) {
        if (imageView != null) {
            // Replaces the MATCH_PARENT size set in the constructor with the shower's adWidth by
            // adHeight, so the image is drawn at ad size.
            imageView.setLayoutParams(new LayoutParams(shower.adWidth, shower.adHeight));
            imageView.setImagePathForSD(path);
            imageView.setContentDescription(adInfo != null ? adInfo.title : null);
        }
    }

    @Override
    public void release() {
        super.release();
        if (imageView != null) {
            // The bitmap is recycled first, while imageView is still set.
            imageView.releaseWebView();
            ViewHelper.release(imageView);
            imageView = null;
        }
    }
}
