/*
 * Turns an advertised app's install state and download record into one status code. Installation
 * is checked first, then the download record.
 */
package com.bytedance.bdtracker;

/**
 * Where an app download stands: 0 no download, 1 downloading, 2 paused, 3 downloaded,
 * 4 failed, 6 app installed.
 */
public final class AppStatusChecker {
    /**
     * Installation wins over any record. Record statuses 0 and 1 both map to 1, statuses 2 and 3
     * pass through unchanged, and every other status becomes 4, so a record with status 5 gives 4.
     */
    public static int check(String downloadKey, String packageName) {
        if (PackageUtil.isInstalled(packageName)) {
            return 6;
        }
        TorchDownloadRecord r = DownloadObservable.getInstance().findByKey(downloadKey);
        if (r == null) {
            return 0;
        }
        switch (r.status) {
            case 0:
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 4;
        }
    }
}
