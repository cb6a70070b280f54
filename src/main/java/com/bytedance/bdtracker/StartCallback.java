/*
 * Runnable that captures the APK callback proxy and a set of package names for a started notice.
 */
package com.bytedance.bdtracker;

import java.util.Set;

final class StartCallback implements Runnable {
    private DownloadManager2.ApkCallbackProxy proxy;
    private Set pkgNames;

    StartCallback(DownloadManager2.ApkCallbackProxy apkCallbackProxy, Set set) {
        proxy = apkCallbackProxy;
        pkgNames = set;
    }

    @Override
    public final void run() {
    }
}
