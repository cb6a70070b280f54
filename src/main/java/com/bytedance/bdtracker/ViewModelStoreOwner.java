package com.bytedance.bdtracker;

import android.support.annotation.NonNull;

/**
 * Owner of a {@link ViewModelStore}.
 */
public interface ViewModelStoreOwner {
    /**
     * Returns owned {@link ViewModelStore}
     *
     * @return a {@link ViewModelStore}
     */
    @NonNull
    ViewModelStore getViewModelStore();
}
