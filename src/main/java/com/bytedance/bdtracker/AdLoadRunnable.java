/*
 * Builds the banner's views and then renders it. If view setup throws, rendering is skipped and
 * the exception is printed.
 */
package com.bytedance.bdtracker;

import com.ak.torch.plak.banner.BannerAdView;

public final class AdLoadRunnable implements Runnable {
	private BannerAdView ad;
	
	public AdLoadRunnable(BannerAdView ad) {
		this.ad = ad;
	}

    @Override
    public final void run() {
        try {
            BannerAdView.initViews(ad);
            BannerAdView.renderAd(ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
