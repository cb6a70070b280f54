/*
 * Callback for the moment an install may go ahead; InstallStartListener implements it.
 */
package com.bytedance.bdtracker;

public interface InstallListener {

    void onInstallReady();
}
