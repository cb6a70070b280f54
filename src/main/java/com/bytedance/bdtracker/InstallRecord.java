/*
 * Holds per-package install state. installFile creates it with the source and file hash, and
 * onPackageAdded fills in the outcome; -1 means not yet known.
 */
package com.bytedance.bdtracker;

public final class InstallRecord {

    BaseAd task;
    /**
     * 0 means an automatic install after download, 1 InstallStartListener, 2 the notification
     * finish action and 3 the not-install action.
     */
    int installSource = -1;
    int installerType = -1;
    int pkgStatus = -1;
    String md5;

    private InstallRecord(int installSource, BaseAd ad, String md5) {
        this.installSource = installSource;
        this.task = ad;
        this.md5 = md5;
    }

    public static InstallRecord create(int source, BaseAd ad, String md5) {
        return new InstallRecord(source, ad, md5);
    }
}
