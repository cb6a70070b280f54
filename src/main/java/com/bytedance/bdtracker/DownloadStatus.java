/*
 * Created for one event and filled in by the sender before it is posted.
 */
package com.bytedance.bdtracker;

/**
 * A download event of DownloadObservable: 0 added, 2 started, 3 paused, 4 resumed, 5 progress,
 * 6 finished, 7 failed, 8 removed.
 */
public final class DownloadStatus {
    public final TorchDownloadRecord task;
    public int status;
    /**
     * A whole percent, set only on event 5.
     */
    public int progress;
    /**
     * On event 7: the HTTP status of a non-200 reply, or -1 when an exception ended the download.
     */
    public int errorCode;
    public String errorMessage;
    public Throwable exception;
    /**
     * Set after a finished file passed its MD5 check.
     */
    public boolean verified;

    public DownloadStatus(TorchDownloadRecord task, int status) {
        this.task = task;
        this.status = status;
    }
}
