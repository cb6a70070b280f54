/*
 * Marker subinterface of DownloadCallback that adds no methods of its own.
 */
package com.bytedance.bdtracker;

public interface DownloadCallbackBase extends DownloadCallback {
}
