/*
 * Periodic task that performs one offline splash poll. It prunes dated folders, sends an offline
 * ad request for the owner's ad space, records the request time in the owner's config and then
 * reschedules the owner. The owner's config must already be set, which
 * OfflineSplashController.schedule does before creating this task.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.text.ParseException;

/**
 * 发起离线广告请求的任务
 */

final class OfflineSplashPollTask extends PeriodicTask {
    final OfflineSplashController owner;

    OfflineSplashPollTask(OfflineSplashController offlineSplashController, String id, long interval, boolean repeat) {
        super(id, interval, repeat);
        owner = offlineSplashController;
    }

    @Override
    public void execute() {
        OfflineSplashController spl = owner;

        File file2 = new File(FilePaths.getOfflineSubDir(spl.adInfo.adSpaceId));
        File[] listFiles = file2.listFiles();
        if (listFiles != null) {
            for (File file3 : listFiles) {
                try {
                    // Deletes each entry whose name, parsed as yyyy-MM-dd, compares as 1 against
                    // today's date. Names that fail to parse are skipped after printing the trace.
                    if (DateUtil.compareDate(DateUtil.getDate("yyyy-MM-dd", 0), file3.getName(), "yyyy-MM-dd") == 1) {
                        SizeFormatter.deleteFile(file3);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        AdRequestData adRequestData = new AdRequestData(7);
        adRequestData.pageIndex = 5;
        adRequestData.platforms = PlatformSupport.getRewardPlatforms();
        adRequestData.settings = spl.adInfo;
        AdConfigData requestConfig = new AdConfigData();
        requestConfig.retries = 1;
        adRequestData.adConfig = requestConfig;
        AdExtras extras = new AdExtras();
        extras.width = 1;
        extras.imageUrl = StringHelper.normalize(TorchConfig.hostName, "^ag{1}");
        extras.title = StringHelper.normalize(spl.adInfo.adSpaceId, "^ag{1}");
        adRequestData.extras = extras;
        new OfflineAdRequestCallback(this, adRequestData).execute();
        SplashConfigManager.SplashConfig config = spl.config;
        // This stored time is what getNextRequestDelay reads to place the next poll.
        config.putLong("last_req_time_" + config.key, DateUtil.getTimeMillis());
        config.apply();
        // Rescheduling with repeating true replaces the owner's timer with a fresh task.
        owner.schedule(false, true);
    }

    @Override
    public String getLockDir() {
        return FilePaths.getSingleDir() + "single_process_";
    }
}
