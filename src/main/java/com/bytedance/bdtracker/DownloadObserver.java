/*
 * Empty marker interface with no methods.
 */
package com.bytedance.bdtracker;

public interface DownloadObserver {
}
