/*
 * Separates building a load from starting it, so the caller chooses when it runs and can cancel
 * delivery.
 */
package com.bytedance.bdtracker;

/**
 * Handle of one torch ad load, returned by AdLoader2.load: nothing is requested until load() is
 * called; destroy() drops the pending result.
 */
public interface AdRequest {
    void load();

    void destroy();
}
