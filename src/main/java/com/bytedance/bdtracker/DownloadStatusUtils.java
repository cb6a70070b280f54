/*
 * Range checks over the download status code; DownloadPolicy uses isFinished to decide which
 * notices to keep.
 */
package com.bytedance.bdtracker;

/**
 * Status codes of the built-in downloader (as Android's download provider has them: 1xx pending
 * or running, 2xx success, 4xx/5xx errors) and its traffic limits.
 */
public final class DownloadStatusUtils {
    /** A download may use at most this many times its size in traffic in all. */
    public static final int sizeMultiplierTotal = 3;
    /** ... and at most this many times its size on one day. */
    public static final int sizeMultiplierDaily = 2;

    /**
     * Copied once, when the class is initialised; later changes to DspLog.enabled don't reach it.
     */
    public static boolean loggingEnabled = DspLog.enabled;

    private DownloadStatusUtils() {
    }

    public static boolean isErrorStatus(int status) {
        // Both bounds matter: 404 and 503 are errors, 600 isn't.
        return status >= 400 && status < 600;
    }

    /** Succeeded or failed (no longer pending or running). */
    public static boolean isFinished(int status) {
        // e.g. 200 and 404 are finished; 192 isn't.
        return (status >= 200 && status < 300) || isErrorStatus(status);
    }

    /**
     * The same test as isFinished.
     */
    public static boolean isFinalStatus(int status) {
        return isFinished(status);
    }

    /** A client error (4xx): retrying won't help. */
    public static boolean isFatalStatus(int status) {
        // 404 is fatal; 503 isn't, so it stays open to a retry.
        return status >= 400 && status < 500;
    }

    /** A finished download gets its notification. */
    public static boolean shouldNotify(int status) {
        return isFinished(status);
    }
}
