/*
 * Runnable that captures the APK callback proxy, a set of package names and an int total for a
 * progress notice.
 */
package com.bytedance.bdtracker;

import java.util.Set;

final class ProgressCallback implements Runnable {
    private DownloadManager2.ApkCallbackProxy proxy;
    private Set pkgNames;
    private int total;

    ProgressCallback(DownloadManager2.ApkCallbackProxy apkCallbackProxy, Set set, int i) {
        proxy = apkCallbackProxy;
        pkgNames = set;
        total = i;
    }

    @Override
    public final void run() {
    }
}
