/*
 * Stand-in, not part of the app: the TT SDK download library's entry point (see DownloadFactory).
 */
package com.bytedance.bdtracker;

public final class DownloadSdkManager {
    private static final DownloadSdkManager instance = new DownloadSdkManager();

    private DownloadSdkManager() {
    }

    public static DownloadSdkManager getInstance() {
        return instance;
    }

    /** This stand-in's own version. */
    public String getSdkVersion() {
        return "0.0.1-stand-in";
    }
}
