/*
 * Pairs an Activity with a ClassLoader as one value, and the constructor throws
 * IllegalArgumentException when either argument is null.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

public final class ActivityLoaderPair {
    public Activity activity;
    public ClassLoader classLoader;

    public ActivityLoaderPair(Activity activity, ClassLoader classLoader) throws IllegalArgumentException {
        if (activity == null || classLoader == null) {
            throw new IllegalArgumentException("Find argument is null");
        }
        this.activity = activity;
        this.classLoader = classLoader;
    }
}
