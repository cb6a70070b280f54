/*
 * Runnable posted by onPackageAdded with the proxy, the package-name set taken for the ad's
 * secret, and the installed package.
 */
package com.bytedance.bdtracker;

import java.util.Set;

final class InstalledCallback implements Runnable {
    private DownloadManager2.ApkCallbackProxy proxy;
    private Set pkgNames;
    private String pkg;

    InstalledCallback(DownloadManager2.ApkCallbackProxy apkCallbackProxy, Set set, String string) {
        proxy = apkCallbackProxy;
        pkgNames = set;
        pkg = string;
    }

    @Override
    public final void run() {
    }
}
