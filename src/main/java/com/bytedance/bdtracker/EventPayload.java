/*
 * DownloadObservable uses the record's dirName as action and a DownloadStatus as data.
 */
package com.bytedance.bdtracker;

/**
 * One event of an Observable: its action and what it carries (an Intent, a DownloadStatus ...).
 */
public final class EventPayload {
    public final String action;
    public Object data;

    public EventPayload(String action, Object data) {
        this.action = action;
        this.data = data;
    }
}
