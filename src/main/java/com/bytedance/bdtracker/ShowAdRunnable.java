package com.bytedance.bdtracker;

/**
 * Posts the detail screen's download button into state 6 with progress 0.
 */
final class ShowAdRunnable implements Runnable {
	private AppDetailActivity.DetailObserver presenter;

	ShowAdRunnable(AppDetailActivity.DetailObserver presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void run() {
		// Skips the update if the activity reference has already been cleared.
		AppDetailActivity activity = presenter.activityRef.get();
		if (activity != null) {
			activity.updateDownloadButton(6, 0);
		}
	}
}
