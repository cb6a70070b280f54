package com.bytedance.bdtracker;

/**
 * The host's listener for the APK downloads of its ads, set through ApkListenerManager.
 */
public interface ApkListener {
}
