/*
 * Records where a touch goes down and where it lifts, in view coordinates truncated to int. The
 * click listeners later pass these points to the interaction handler.
 */
package com.bytedance.bdtracker;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.ak.torch.plak.banner.BannerAdView;

public final class AdTouchListener implements View.OnTouchListener {
	private BannerAdView ad;

	public AdTouchListener(BannerAdView ad) {
		this.ad = ad;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			BannerAdView.setDownPoint(ad, new Point((int) event.getX(), (int) event.getY()));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			BannerAdView.setUpPoint(ad, new Point((int) event.getX(), (int) event.getY()));
		}
		// Every event, including moves and cancels, reaches the gesture detector, and its result
		// decides whether the event is consumed.
		return BannerAdView.getGestureDetector(ad).onTouchEvent(event);
	}
}
