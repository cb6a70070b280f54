/*
 * Collects one ad load result for InstalledActivity. Success stores the list in loadedItems under
 * its index and counts down the shared latch, while failure only counts down, so PreloadTask2's
 * await returns once both loads report.
 */
package com.bytedance.bdtracker;

import java.util.List;
import java.util.concurrent.CountDownLatch;

final class ListLoadCallback implements AdLoadCallback2<List<VideoResource>> {
	private InstalledActivity activity;

	private CountDownLatch latch;

	private int index;

	ListLoadCallback(InstalledActivity activity, CountDownLatch latch, int index) {
		this.activity = activity;
		this.latch = latch;
		this.index = index;
	}

	@Override
	public final void onLoaded(List<VideoResource> ads) {
		// When loadedItems or latch is null, nothing is stored and no countdown happens.
		if (this.activity.loadedItems != null && this.latch != null) {
			this.activity.loadedItems.put(this.index, ads);
			this.latch.countDown();
		}
	}

	@Override
	public final void onFailed(int errorCode, String message) {
		if (this.latch != null) {
			this.latch.countDown();
		}
	}
}
