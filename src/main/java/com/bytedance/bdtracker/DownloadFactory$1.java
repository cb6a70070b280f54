package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;

/**
 * Forwards the exit-install event to the wrapped listener. A null listener makes it a no-op.
 */
public final class DownloadFactory$1 implements InstallManager.InstallCallback {

    final ExitInstallListener exitListener;

    public DownloadFactory$1(ExitInstallListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public final void onExitInstall() {
        ExitInstallListener exitInstallListener = exitListener;
        if (exitInstallListener != null) {
            exitInstallListener.onExitInstall();
        }
    }
}
