/*
 * Immutable pair of a ViewModelStore and a Factory that creates ViewModelBase instances of a
 * requested class; this class only holds them and calls neither.
 */
package com.bytedance.bdtracker;

import android.support.annotation.NonNull;

public final class ModelProvider {
    public final Factory factory;
    public final ViewModelStore store;

    public ModelProvider(@NonNull ViewModelStore store, @NonNull Factory factory) {
        this.factory = factory;
        this.store = store;
    }

    public interface Factory {
        @NonNull
        <T extends ViewModelBase> T create(@NonNull Class<T> modelClass);
    }
}
