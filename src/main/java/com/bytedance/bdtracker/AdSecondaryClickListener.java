/*
 * Handles a click on the banner's info layout. It tells the slot's interaction handler to show,
 * then passes it the activity, the info view and the touch-down and touch-up points that
 * AdTouchListener recorded. Finally it submits an AdSecondaryInitTask.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.ak.torch.plak.banner.BannerAdView;

public final class AdSecondaryClickListener implements View.OnClickListener {
	/**
	 * Package-private so that AdSecondaryInitTask can reach the banner.
	 */
	final BannerAdView ad;

    public AdSecondaryClickListener(BannerAdView ad) {
        this.ad = ad;
    }

	@Override
	public final void onClick(View v) {
		final AdInteractionHandler handler = BannerAdView.getAdSlot(ad).getAdHandler();
        handler.show();
        AdInteractionHandler adClickHandler = BannerAdView.getAdSlot(ad).getAdHandler();
        Activity activity = BannerAdView.getActivity(ad);
        RelativeLayout infoView = BannerAdView.getInfoView(ad);
        Point point = BannerAdView.getDownPoint(ad);
        Point point1 = BannerAdView.getUpPoint(ad);
        adClickHandler.handleTouch(activity, infoView, point, point1);
        Dispatcher.submit(new AdSecondaryInitTask(this));
	}
}
