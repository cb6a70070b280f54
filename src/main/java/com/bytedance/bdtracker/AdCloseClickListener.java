/*
 * Closes its banner when the attached view is clicked, passing true to BannerAdView.close.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.ak.torch.plak.banner.BannerAdView;

public final class AdCloseClickListener implements View.OnClickListener {
	private BannerAdView ad;
	
	public AdCloseClickListener(BannerAdView ad) {
		this.ad = ad;
	}

	@Override
	public final void onClick(View v) {
		ad.close(true);
	}
}
