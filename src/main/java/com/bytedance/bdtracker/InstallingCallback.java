/*
 * Runnable that captures the APK callback proxy and a set of package names for an installing
 * notice.
 */
package com.bytedance.bdtracker;

import java.util.Set;

final class InstallingCallback implements Runnable {
    private DownloadManager2.ApkCallbackProxy proxy;
    private Set pkgNames;

    InstallingCallback(DownloadManager2.ApkCallbackProxy apkCallbackProxy, Set set) {
        proxy = apkCallbackProxy;
        pkgNames = set;
    }

    @Override
    public final void run() {
    }
}
