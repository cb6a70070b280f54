/*
 * Per-ad-space state for offline splash polling. schedule fetches the shared config, creates an
 * OfflineSplashPollTask with its polling interval and queues it.
 */
package com.bytedance.bdtracker;

public final class OfflineSplashController {
    AdSpace2 adInfo;
    public boolean enabled = false;
    /**
     * Read by OfflineAdSaver, which skips downloads off network type 1 when this is false.
     */
    public boolean valid = true;
    public PeriodicTask timer;

    SplashConfigManager.SplashConfig config;

    public OfflineSplashController(AdSpace2 info) {
        adInfo = info;
    }

    public void schedule(boolean fromClick, boolean repeating) {
        config = SplashConfigManager.getInstance().getConfig(StringHelper.normalize(adInfo.adSpaceId, "^ag{1}"));
        long itv = config.getPollingInterval();
        timer = new OfflineSplashPollTask(this, "offlineSplash_" + adInfo.adSpaceId, itv, repeating);
        // A click-triggered schedule runs after 30 seconds; otherwise the delay comes from
        // getNextRequestDelay.
        if (fromClick)
            timer.delay = 30 * 1000L;
        else
            timer.delay = config.getNextRequestDelay();
        Logger.debug("of_task_" + adInfo.adSpaceId + "_interval:" + itv + "  delat:" + timer.delay);
        TaskScheduler.getInstance().schedule(timer);
    }
}
