/*
 * Lazily created singleton holding one ScreenAdView in a public field that is read and written
 * without locking.
 */
package com.bytedance.bdtracker;

/**
 * 开屏/全屏广告持有者
 */
public final class ScreenAdHolder {
    /**
     * volatile lets the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private static volatile ScreenAdHolder instance;
    public ScreenAdView adView;

    private ScreenAdHolder() {
    }

    public static ScreenAdHolder getInstance() {
        if (instance == null) {
            synchronized (ScreenAdHolder.class) {
                if (instance == null) {
                    instance = new ScreenAdHolder();
                }
            }
        }
        return instance;
    }
}
