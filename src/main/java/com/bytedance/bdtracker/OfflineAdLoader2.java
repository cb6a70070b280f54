/*
 * Runs an offline ad request when its task completes. It sends a MediavAdRequest through
 * HttpAdLoader, and OfflineAdCallback returns results through the callback field, which is
 * package-private so that callback can reach it.
 */
package com.bytedance.bdtracker;

import java.util.List;

public final class OfflineAdLoader2 implements TaskCallback {

	private AdRequestData adContext;
	ResultListener<List<BaseAd>> callback;

	public OfflineAdLoader2(AdRequestData adContext, ResultListener<List<BaseAd>> callback) {
		this.adContext = adContext;
		this.callback = callback;
	}

	@Override
	public void onComplete() {
		new HttpAdLoader(new MediavAdRequest(adContext), new OfflineAdCallback(this)).load();
	}

}
