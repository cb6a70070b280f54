/*
 * Background task that starts both ad loads for InstalledActivity and blocks until each has
 * reported. Slot 0 uses hosts[0], and slot 1 uses hosts[1], or hosts[0] again when hosts has one
 * entry.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

final class PreloadTask2 implements Callable {
    private InstalledActivity activity;
    PreloadTask2(InstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(2);
        InstalledActivity.loadAds(this.activity, TorchConfig.hosts[0], 0, latch);
        InstalledActivity.loadAds(this.activity, TorchConfig.hosts[TorchConfig.hosts.length == 1 ? 0 : 1], 1, latch);
        latch.await();
        return null;
    }
}
