/*
 * Deprecated lifecycle-owner contract whose implementers must return a non-null LifecycleRegistry
 * from getAdConfig.
 */
package com.bytedance.bdtracker;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.annotation.NonNull;

@Deprecated
public interface AdLoaderFactory extends LifecycleOwner {
    @NonNull
    LifecycleRegistry getAdConfig();
}
