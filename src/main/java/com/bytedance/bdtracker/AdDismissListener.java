/*
 * Single-method callback that carries an integer reason for a dismissal.
 */
package com.bytedance.bdtracker;

/**
 * Told when a shown ad view (InterstitialView) is dismissed; reason 0 is the Back key.
 */
public interface AdDismissListener {
    void onDismiss(int reason);
}
