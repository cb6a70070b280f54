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
		// This throws if the activity reference has already been cleared.
		presenter.activityRef.get().updateDownloadButton(6, 0);
	}
}
