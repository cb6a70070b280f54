/*
 * Handles a click on the banner's image flipper. It tells the slot's interaction handler to show,
 * then passes it the activity, the flipper and the touch-down and touch-up points that
 * AdTouchListener recorded. Finally it hands an AdInitTask to the dispatcher.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.ViewFlipper;

import com.ak.torch.plak.banner.BannerAdView;

public final class AdButtonClickListener implements View.OnClickListener {
	/**
	 * Package-private so that AdInitTask can reach the banner.
	 */
	final BannerAdView ad;

	public AdButtonClickListener(BannerAdView ad) {
		this.ad = ad;
	}

	@Override
	public final void onClick(View v) {
		final AdInteractionHandler handler = BannerAdView.getAdSlot(ad).getAdHandler();
        handler.show();
        AdInteractionHandler adClickHandler = BannerAdView.getAdSlot(ad).getAdHandler();
        Activity activity = BannerAdView.getActivity(ad);
        AnimatedImageSwitcher flipper = BannerAdView.getFlipper(ad);
        Point point = BannerAdView.getDownPoint(ad);
        Point point1 = BannerAdView.getUpPoint(ad);
        adClickHandler.handleTouch(activity, flipper, point, point1);
        Dispatcher.submit(new AdInitTask(this));
	}
}
