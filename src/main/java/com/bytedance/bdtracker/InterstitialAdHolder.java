/*
 * Keeps one process-wide InterstitialAdShower in a public field, reached through a lazily created
 * singleton guarded by double-checked locking.
 */
package com.bytedance.bdtracker;

/**
 * 插屏广告持有者
 */
public final class InterstitialAdHolder {
    private static volatile InterstitialAdHolder instance;
    public InterstitialAdShower adView;

    private InterstitialAdHolder() {
    }

    public static InterstitialAdHolder getInstance() {
        if (instance == null) {
            synchronized (DspAdManager.class) {
                if (instance == null)
                    instance = new InterstitialAdHolder();
            }
        }
        return instance;
    }
}
