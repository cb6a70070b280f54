/*
 * Opens the installed app from the install-complete screen. It looks up the cached ad under
 * packageKey and, only when tryOpenApp succeeds with the ad's URL, calls onAppActivated and
 * TrackerManager's report.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class OpenClickListener implements View.OnClickListener {
	private InstalledActivity activity;
	OpenClickListener(InstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		BaseAd ad = AdCacheStore.loadFromCache(this.activity.packageKey);
		new AppLaunchHelper();
		if (ad != null && AppLaunchHelper.tryOpenApp(ad, ad.adModel.getInfo().url)) {
			AppLaunchHelper.onAppActivated(ad);
			TrackerManager.getInstance().report();
		}
	}
}
