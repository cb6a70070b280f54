/*
 * Runnable base whose run calls doWork and catches every Throwable, Errors included, logging it
 * with the stored tag and message instead of letting it reach the thread.
 */
package com.bytedance.bdtracker;

import android.util.Log;

public abstract class ThrowableCaughtRunnable
        implements Runnable {
    private String tag;
    private String message;
    private boolean started;

    public ThrowableCaughtRunnable(String tag, String message) {
        // Tag and message pass through StringUtils.toStringSafe once, at construction.
        this.tag = StringUtils.toStringSafe(tag);
        this.message = StringUtils.toStringSafe(message);
        this.started = false;
    }

    protected abstract void doWork()
            throws Exception;

    public final void run() {
        try {
            doWork();
        } catch (Throwable e) {
            Log.e(ZeusLog.buildTag(this.tag), String.format("Zeus-ThrowableCaughtRunnable message: %s", new Object[]{this.message}), e);
        }
    }
}
