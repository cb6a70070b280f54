package com.bytedance.bdtracker;

/**
 * The download callback contract DownloadCallbackBase marks; it has no members.
 */
public interface DownloadCallback {
}
