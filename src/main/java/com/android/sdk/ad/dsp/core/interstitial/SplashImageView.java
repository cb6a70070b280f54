/*
 * Adds no behaviour of its own: image loading, sizing and release all come from
 * InterstitialImageView.
 */
package com.android.sdk.ad.dsp.core.interstitial;

import com.bytedance.bdtracker.InterstitialAdShower;

/**
 * 插屏的全屏纯图 (styles 61, 62 of the interstitial shower): the image over the whole screen area
 * the shower sized.
 */
public class SplashImageView extends InterstitialImageView {

    public SplashImageView(InterstitialAdShower shower) {
        super(shower);
    }
}
