/*
 * Mutable state of one splash load, read and cleared by SplashAdWrapperListener.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * State for one TT splash load, shared with its listener. release() may run more than once.
 */
public final class SplashAdWrapper {
    Activity activity;
    String codeId;
    ViewGroup container;
    AdManager.AdListener callback;

    public SplashAdWrapper(Activity activity, String codeId, ViewGroup container, AdManager.AdListener callback) {
        this.activity = activity;
        this.codeId = codeId;
        this.container = container;
        this.callback = callback;
    }

    /**
     * Later calls find null fields and do nothing. removeAllViews also drops the splash view, and
     * the null callback silences the listener's later events.
     */
    protected final void release() {
        activity = null;
        codeId = null;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        callback = null;
    }
}
