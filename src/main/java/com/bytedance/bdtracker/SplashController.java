/*
 * Callers drive a splash load through these two calls.
 */
package com.bytedance.bdtracker;

/**
 * A splash load: started once, told when the splash time is up.
 */
public interface SplashController {
    void start();

    void onTimeout();
}
