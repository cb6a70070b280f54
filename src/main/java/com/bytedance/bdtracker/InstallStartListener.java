/*
 * When the install is ready, hands the saved file to the manager's installer with source 1, which
 * also triggers a tracker report. It then sends event 43 and maps the task key to the ad in
 * tasksByPackage.
 */
package com.bytedance.bdtracker;

import java.io.File;

final class InstallStartListener implements InstallListener {
    private DownloadManager2 manager;
    private BaseAd ad;
    private TorchDownloadRecord task;
    private File saveFile;

    InstallStartListener(DownloadManager2 downloadManager, BaseAd baseAd, TorchDownloadRecord downloadTask, File file) {
        manager = downloadManager;
        ad = baseAd;
        task = downloadTask;
        saveFile = file;
    }

    @Override
    public final void onInstallReady() {
        if (manager.installer != null) {
            manager.installer.installFile(ad, task, saveFile, 1);
        }

        new AdTrackBuilder(ad.getDataInfo(), 43, 0, 0)
                .mode(ad.getRequestInfo().displayType)
                .send();

        // This mapping is made even when the manager has no installer.
        manager.tasksByPackage.put(task.key, ad);
    }
}
