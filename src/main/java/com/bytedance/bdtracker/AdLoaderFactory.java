package com.bytedance.bdtracker;

import android.support.annotation.NonNull;

/**
 * Deprecated. Implementations must return a non-null AdConfig.
 */
@Deprecated
public interface AdLoaderFactory extends LifecycleOwner {
    @NonNull
    AdConfig getAdConfig();
}
