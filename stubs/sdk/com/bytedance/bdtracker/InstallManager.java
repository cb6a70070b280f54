/*
 * Stand-in, not part of the app: the TT SDK download library's install manager, whose callback
 * ExitInstallCallback implements.
 */
package com.bytedance.bdtracker;

public final class InstallManager {
    private InstallManager() {
    }

    public interface InstallCallback {
        void onExitInstall();
    }
}
