/*
 * Lazily created singleton, using double-checked locking on a volatile field, that holds one
 * BannerAdView. Every showBanner call reuses that view and hands it the ad through setAdInfo,
 * which re-renders it.
 */
package com.bytedance.bdtracker;

public class DspAdManager2 {

    private static volatile DspAdManager2 instance;

    public BannerAdView bannerView;

    private DspAdManager2() {
    }

    public static DspAdManager2 getInstance() {
        if (instance == null) {
            synchronized (DspAdManager2.class) {
                if (instance == null) {
                    instance = new DspAdManager2();
                }
            }
        }

        return instance;
    }

    public final void showBanner(final AdInfo adInfo) {
        if (bannerView == null)
            bannerView = new BannerAdView();
        bannerView.setAdInfo(adInfo);
    }

}
